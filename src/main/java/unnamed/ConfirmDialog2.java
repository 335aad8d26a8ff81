package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.somusic.app.R;

public class ConfirmDialog2 extends AlertDialog implements
		android.content.DialogInterface.OnClickListener {
	public ConfirmDialog2(Context context, String title, String message) {
		super(context);
		setIcon(R.drawable.logo_head);
		setTitle(title);
		setMessage(message);
		DialogInterface.OnClickListener buttonListener = this;
		// -1 and -2 are BUTTON_POSITIVE and BUTTON_NEGATIVE, both routed to onClick below.
		setButton(-1, context.getString(R.string.button_positive),
				buttonListener);
		setButton(-2, context.getString(R.string.button_negative),
				buttonListener);
	}

	public ConfirmDialog2(Context context, String title, String message,
			int type) {
		super(context);
		// getType returns this value. The first constructor leaves type at 0.
		this.type = type;
		setIcon(R.drawable.logo_head);
		setTitle(title);
		setMessage(message);
		DialogInterface.OnClickListener buttonListener = this;
		setButton(-1, context.getString(R.string.button_positive),
				buttonListener);
		setButton(-2, context.getString(R.string.button_negative),
				buttonListener);
	}

	public int getType() {
		return type;
	}

	public void setListener(OrderListener listener) {
		this.listener = listener;
	}

	/**
	 * A cancel reports onCancelOrder to the listener before the dialog closes.
	 */
	public void cancel() {
		if (listener != null)
			listener.onCancelOrder();
		super.cancel();
	}

	/**
	 * When listener is null, button clicks only close the dialog.
	 */
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		default:
			break;

		case -1:
			if (listener != null)
				listener.onOrder();
			break;

		case -2:
			if (listener != null)
				listener.onCancelOrder();
			break;
		}
	}

	private OrderListener listener;
	private int type;
}
