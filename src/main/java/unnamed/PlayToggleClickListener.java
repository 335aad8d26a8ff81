/*
 * Forwards each click to the activity's PlayerService as a pause toggle, and does nothing while
 * the activity has no service.
 */
package unnamed;

import android.view.View;

import com.iflytek.somusic.app.PlayerActivity;

public class PlayToggleClickListener implements android.view.View.OnClickListener {
	final PlayerActivity activity;
	
	public PlayToggleClickListener(PlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(PlayerActivity.getPlayerService(activity) != null) {
            PlayerActivity.getPlayerService(activity).togglePause();
        }
	}
}
