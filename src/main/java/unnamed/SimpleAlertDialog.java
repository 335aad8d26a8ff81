/*
 * Alert with one neutral button. Pressing the button or cancelling reports onDismissed to the
 * listener given to setListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.somusic.app.R;

public class SimpleAlertDialog extends AlertDialog implements DialogInterface.OnClickListener
{
	
	private AlertDialogListener listener;
	
	public SimpleAlertDialog(Context context, String title, String message)
	{
		super(context);
		setTitle(title);
		setMessage(message);
		setButton(BUTTON_NEUTRAL, context.getString(R.string.button_positive), this);
		setIcon(R.drawable.logo_head);
	}
	
	public void setListener(AlertDialogListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void cancel()
	{
		// The listener is told before super.cancel dismisses the dialog.
		if(listener != null)
		{
			listener.onDismissed();
		}
		super.cancel();
	}
	

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// Only reports onDismissed. AlertDialog's own button handling closes the dialog after this
		// returns.
		if(listener != null)
			listener.onDismissed();
	}
	
	@Override
	public void show()
	{
		super.show();
	}
}
