/*
 * Hands the player service to LocalSearchActivity when the bind succeeds and clears it when the
 * connection drops.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.somusic.app.LocalSearchActivity;

public class LocalSearchConnection implements ServiceConnection
{
	final LocalSearchActivity activity;
	
	public LocalSearchConnection(final LocalSearchActivity localSearchActivity)
    {
        activity = localSearchActivity;
    }
	
	@Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        // The binder must be a PlayerServiceBinder; any other IBinder makes this cast throw
        // ClassCastException.
        LocalSearchActivity.setPlayerService(activity, ((PlayerServiceBinder) service).getService());
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        LocalSearchActivity.setPlayerService(activity, null);
    }
}
