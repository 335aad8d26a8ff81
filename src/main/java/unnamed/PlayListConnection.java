/*
 * Passes the bound player service to PlayListActivity and then refreshes its playlist; on
 * disconnect the activity's service reference is set back to null.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.somusic.app.PlayListActivity;

public class PlayListConnection implements ServiceConnection
{
	final PlayListActivity activity;
	
	public PlayListConnection(final PlayListActivity playListActivity)
    {
        activity = playListActivity;
    }
	
	@Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        PlayListActivity.setPlayerService(activity, ((PlayerServiceBinder) service).getService());
        // The refresh runs after the service is stored, so it runs with the service already set.
        PlayListActivity.refreshPlayList(activity);
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        PlayListActivity.setPlayerService(activity, null);
    }
	
}
