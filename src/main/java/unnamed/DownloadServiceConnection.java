/*
 * Links the download manager activity to its service. On connect it takes the service out of the
 * LocalBinder, hands it to the activity and then asks the activity to load its tasks, in that
 * order, so loading runs with the service already set. On disconnect the activity's service is set
 * back to null.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.somusic.app.DownloadMgrActivity;
import com.iflytek.somusic.app.DownloadMgrService;

public class DownloadServiceConnection
  implements ServiceConnection
{
  final DownloadMgrActivity activity;

  public DownloadServiceConnection(DownloadMgrActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder)
  {
    // The cast holds only when the service hands back a LocalBinder from its onBind.
    DownloadMgrService service = ((LocalBinder)binder).getService();
    DownloadMgrActivity.setDownloadService(this.activity, service);
    DownloadMgrActivity.loadTasks(this.activity);
  }

  @Override
  public void onServiceDisconnected(ComponentName name)
  {
    DownloadMgrActivity.setDownloadService(this.activity, null);
  }
}
