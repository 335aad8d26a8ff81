/*
 * Shows a progress dialog that gives up after a fixed time. attachListener builds a CountdownTick
 * and show starts it. The tick's onFinish calls finishCountdown, which dismisses the dialog and
 * reports onTimeout. The negative button and cancel report onCancelled instead. Every path that
 * closes the dialog cancels and clears the timer, so a later show starts a fresh countdown of the
 * full length.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;

import com.iflytek.somusic.app.R;

public class CountdownProgressDialog extends ProgressDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener 
{
	private CountDownTimer countDownTimer;
	private CountdownListener listener;
	private long timeoutMillis;
	/**
	 * Package-visible so CountdownTick can write the time left on each one-second tick.
	 */
	long remainingMillis;

	
	public CountdownProgressDialog(Context context, String title, String message)
	{
		super(context);
		// The timeout is 60000 ms while the app reports a pending configuration, otherwise 30000
		// ms. It is fixed at construction and reused by every new timer.
		if (SoMusicApp.getInstance().isConfigPending()) {
			timeoutMillis = 60000L;
		} else {
			timeoutMillis = 30000L;
		}
		setTitle(title);
		setMessage(message);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.button_negative), this);
		setIcon(R.drawable.logo_head);
		setOnDismissListener(this);
	}
	
	/**
	 * Reached only from CountdownTick.onFinish. Dismissing first clears the timer reference before
	 * the listener is told.
	 */
	final void finishCountdown()
	{
		dismiss();
		if (listener != null)
			listener.onTimeout();
	}

	
	/**
	 * attachListener creates the timer here; show creates one when none is set, as after a dismiss.
	 */
	private void restartCountdown() {
		cancelCountdown();
		countDownTimer = new CountdownTick(this, timeoutMillis, 1000L);
	}
	
	private void startCountdown()
	{
		if(countDownTimer == null)
			restartCountdown();
		countDownTimer.start();
	}
	
	private void cancelCountdown()
	{
		if(countDownTimer != null)
		{
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
	
	public void attachListener(CountdownListener listener)
	{
		this.listener = listener;
		restartCountdown();
	}

	
	@Override
	public void cancel()
	{
		// Stopping the timer before closing keeps it from later firing onTimeout after onCancelled
		// has been reported.
		cancelCountdown();
		super.cancel();
		if(listener != null)
		{
			listener.onCancelled();
		}
	}
	
	@Override
	public void dismiss()
	{
		cancelCountdown();
		super.dismiss();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dismiss();
		if(listener != null)
			listener.onCancelled();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		cancelCountdown();
	}
	
	@Override
	public void show()
	{
		startCountdown();
		super.show();
	}
}
