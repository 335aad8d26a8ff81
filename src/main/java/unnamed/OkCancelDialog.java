/*
 * Alert dialog with a logo icon, a title, a message and positive and negative buttons that report
 * to an OrderListener. The positive button calls onOrder; the negative button and cancel call
 * onCancelOrder. The listener can be set after construction and is skipped while it is null. The
 * optional type is only stored so callers can read it back.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.somusic.app.R;

public class OkCancelDialog extends AlertDialog implements
		android.content.DialogInterface.OnClickListener {
	public OkCancelDialog(Context context, String title, String message) {
		super(context);
		setIcon(R.drawable.logo_head);
		setTitle(title);
		setMessage(message);
		DialogInterface.OnClickListener buttonListener = this;
		// Both buttons are routed to onClick below.
		setButton(BUTTON_POSITIVE, context.getString(R.string.button_positive),
				buttonListener);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.button_negative),
				buttonListener);
	}

	public OkCancelDialog(Context context, String title, String message,
			int type) {
		super(context);
		this.type = type;
		setIcon(R.drawable.logo_head);
		setTitle(title);
		setMessage(message);
		DialogInterface.OnClickListener buttonListener = this;
		setButton(BUTTON_POSITIVE, context.getString(R.string.button_positive),
				buttonListener);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.button_negative),
				buttonListener);
	}

	public int getType() {
		return type;
	}

	public void setListener(OrderListener listener) {
		this.listener = listener;
	}

	/**
	 * The listener runs before the base cancel, so cancelling notifies onCancelOrder just as the
	 * negative button does.
	 */
	public void cancel() {
		if (listener != null)
			listener.onCancelOrder();
		super.cancel();
	}

	public void onClick(DialogInterface dialog, int which) {
		// Any other button code reaches the default branch and does nothing.
		switch (which) {
		default:
			break;

		case BUTTON_POSITIVE:
			if (listener != null)
				listener.onOrder();
			break;

		case BUTTON_NEGATIVE:
			if (listener != null)
				listener.onCancelOrder();
			break;
		}
	}

	private OrderListener listener;
	/**
	 * Stays 0 when the three-argument constructor is used.
	 */
	private int type;
}
