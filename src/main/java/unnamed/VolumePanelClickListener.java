/*
 * Shows or hides the activity's volume panel on each click. Before toggling, it passes the current
 * music stream volume to highlightBars, so the panel opens showing the current level; only opening
 * the panel starts its timer.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.iflytek.somusic.app.PlayerActivity;

public class VolumePanelClickListener implements View.OnClickListener {
	final PlayerActivity activity;
	
	public VolumePanelClickListener(PlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		// Runs on both hide and show, before the visibility check.
		PlayerActivity.getVolumePanel(activity).highlightBars(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Toggles the volume panel
		if(PlayerActivity.getVolumePanel(activity).getVisibility() == View.VISIBLE) {
			PlayerActivity.getVolumePanel(activity).setVisibility(View.GONE);
		} else {
			PlayerActivity.getVolumePanel(activity).setVisibility(View.VISIBLE);
			PlayerActivity.getVolumePanel(activity).startTimer();
		}
	}
}
