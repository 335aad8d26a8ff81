/*
 * Pauses the PlayerService when a call rings or is answered, and resumes it once the phone is idle
 * again. Two flags kept on the service carry the state between calls: in-call and paused-by-call.
 * Only a player in the PLAYING or OPENING state is paused, and that is the only case that sets
 * paused-by-call.
 */
package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.iflytek.somusic.app.PlayerService;

public class PlayerPhoneStateListener extends PhoneStateListener {
	final PlayerService service;
	
	public PlayerPhoneStateListener(PlayerService service) {
		this.service = service;
	}
	
	// Pauses playback while a call is active and resumes it afterwards
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// Ringing and off-hook take the same steps, so a ring followed by an answer goes through
		// the pause check twice.
		switch(state) {
        case TelephonyManager.CALL_STATE_RINGING:
            PlayerService.setInCall(service, true);
            if(service.getPlayState() == PlayState.PLAYING || service.getPlayState() == PlayState.OPENING) {
                service.togglePause();
                PlayerService.setPausedByCall(service, true);
            }
            break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
            PlayerService.setInCall(service, true);
            if(service.getPlayState() == PlayState.PLAYING || service.getPlayState() == PlayState.OPENING) {
                service.togglePause();
                PlayerService.setPausedByCall(service, true);
            }
            break;
        case TelephonyManager.CALL_STATE_IDLE:
            PlayerService.setInCall(service, false);
            // Resumes only what the call paused, so a pause made before the call stays;
            // togglePause() serves both directions.
            if(PlayerService.isPausedByCall(service) && 
                    (service.getPlayState() == PlayState.PAUSED
                            || service.getPlayState() == PlayState.OPENING)) {
                service.togglePause();
                // Clearing the flag stops a later idle event from toggling playback again, for
                // example after a second call that paused nothing.
                PlayerService.setPausedByCall(service, false);
            }
            break;
        default:
        }
		// The base class is still told of every state, including the ones the switch ignores.
		super.onCallStateChanged(state, incomingNumber);
	}
}
