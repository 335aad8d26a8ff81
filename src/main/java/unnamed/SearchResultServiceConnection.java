/*
 * Passes the PlayerService from a PlayerServiceBinder to the SearchResultActivity on connect, and
 * sets it to null on disconnect, so the activity has no service while the connection is down.
 * Casting the binder throws ClassCastException for any other binder type.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.somusic.app.SearchResultActivity;

public class SearchResultServiceConnection implements ServiceConnection {
	final SearchResultActivity activity;
	
	public SearchResultServiceConnection(SearchResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
        SearchResultActivity.setPlayerService(activity, ((PlayerServiceBinder)binder).getService());
    }
	
	@Override
    public void onServiceDisconnected(ComponentName name) {
        SearchResultActivity.setPlayerService(activity, null);
    }
}
