/*
 * The binder returned to bound clients. getService returns the PlayerService it was built with,
 * which the service connections here read after casting.
 */
package unnamed;

import android.os.Binder;

import com.iflytek.somusic.app.PlayerService;

public class PlayerServiceBinder extends Binder {
	final PlayerService service;
	
	public PlayerServiceBinder(PlayerService service) {
		this.service = service;
	}
	
	public PlayerService getService() {
		return service;
	}
}
