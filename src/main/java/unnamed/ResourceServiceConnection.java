/*
 * Hands the PlayerService from the bound binder to the ResourceActivity, and sets it back to null
 * on disconnect. The binder is cast to PlayerServiceBinder, so a binder of any other class throws
 * ClassCastException here.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.somusic.app.ResourceActivity;

public class ResourceServiceConnection implements ServiceConnection {
	final ResourceActivity activity;
	
	public ResourceServiceConnection(ResourceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		ResourceActivity.setPlayerService(activity, ((PlayerServiceBinder)binder).getService());
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		ResourceActivity.setPlayerService(activity, null);
	}
}
