/*
 * Runs the activity's refreshNow on any message and passes the delay it returns to
 * queueNextRefresh, so each handled message queues the next refresh.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.somusic.app.PlayerActivity;

public class PlayerPositionHandler extends Handler {
	final PlayerActivity activity;
	
	public PlayerPositionHandler(PlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		long delay = PlayerActivity.refreshNow(activity);
        PlayerActivity.queueNextRefresh(activity, delay);
	}
}
