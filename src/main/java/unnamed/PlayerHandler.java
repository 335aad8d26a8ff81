/*
 * Dismisses PlayerActivity's progress dialog on every message it receives, whatever the message
 * holds.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.somusic.app.PlayerActivity;

public class PlayerHandler extends Handler
{
	final PlayerActivity activity;
	
	/**
	 * The implicit no-argument Handler constructor binds this handler to the creating thread's
	 * Looper.
	 */
	public PlayerHandler(final PlayerActivity playerActivity)
    {
        activity = playerActivity;
    }

	@Override
    public void handleMessage(final Message message)
    {
        PlayerActivity.getProgressDialog(activity).dismiss();
    }
	
}
