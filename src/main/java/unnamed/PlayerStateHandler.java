/*
 * Starts playback on any message, but only if the service is READY and is neither in a call nor
 * paused by one. A message that arrives during a call leaves the player as it is.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.somusic.app.PlayerService;

public class PlayerStateHandler extends Handler {
	final PlayerService service;
	
	public PlayerStateHandler(PlayerService service) {
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(service.getPlayState() == PlayState.READY) {
            if(!PlayerService.isPausedByCall(service) && !PlayerService.isInCall(service)) {
                PlayerService.startPlayback(service);
            }
        }
	}
}
