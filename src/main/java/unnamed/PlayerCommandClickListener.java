/*
 * Passes every click, whichever view it comes from, to the activity's static handleCommandClick.
 */
package unnamed;

import android.view.View;

import com.iflytek.somusic.app.PlayerActivity;

public class PlayerCommandClickListener implements View.OnClickListener {
	final PlayerActivity activity;
	
	public PlayerCommandClickListener(PlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		PlayerActivity.handleCommandClick(activity);
	}
}
