/*
 * Applies the play mode picked from a three-entry dialog list to the activity's PlayerService,
 * then sends an empty message with what 0 to the activity's handler 100 ms later.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.somusic.app.PlayerActivity;
import com.iflytek.somusic.app.PlayerService;

public class PlayModeDialogListener implements DialogInterface.OnClickListener {
	final PlayerActivity activity;
	final int currentMode;
	
	public PlayModeDialogListener(PlayerActivity activity, int currentMode) {
		this.activity = activity;
		this.currentMode = currentMode;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Maps the chosen dialog entry to a play mode
		int newMode = currentMode;
		// Entries 0, 1 and 2 map to repeat-one, random and sequence; any other index leaves the
		// mode given at construction, which setPlayMode then receives unchanged.
		switch(which) {
		case 0:
			newMode = PlayerService.MODE_REPEAT_ONE;
			break;
		case 1:
			newMode = PlayerService.MODE_RANDOM;
			break;
		case 2:
			newMode = PlayerService.MODE_SEQUENCE;
			break;
		}
		PlayerActivity.getPlayerService(activity).setPlayMode(newMode);
		PlayerActivity.getHandler(activity).sendEmptyMessageDelayed(0, 100);
	}
}
