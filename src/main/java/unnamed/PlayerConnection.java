/*
 * Gives PlayerActivity the player service once bound and redraws the player from it; a dropped
 * connection sets the activity's service back to null.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.somusic.app.PlayerActivity;

public class PlayerConnection implements ServiceConnection
{
	final PlayerActivity activity;
	
	public PlayerConnection(final PlayerActivity playerActivity) 
    {
        activity = playerActivity;
    }
	
	@Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        // The binder is cast to PlayerServiceBinder, and the service is set before refreshPlayer
        // runs so the refresh sees it.
        PlayerActivity.setPlayerService(activity, ((PlayerServiceBinder) service).getService());
        PlayerActivity.refreshPlayer(activity);
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        PlayerActivity.setPlayerService(activity, null);
    }
}
