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

  public DownloadServiceConnection(DownloadMgrActivity paramDownloadMgrActivity)
  {
    this.activity = paramDownloadMgrActivity;
  }

  @Override
  public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    // The cast holds only when the service hands back a LocalBinder, which is the case for a bind
    // within the same process.
    DownloadMgrService localDownloadMgrService = ((LocalBinder)paramIBinder).getService();
    DownloadMgrActivity.setDownloadService(this.activity, localDownloadMgrService);
    DownloadMgrActivity.loadTasks(this.activity);
  }

  @Override
  public void onServiceDisconnected(ComponentName paramComponentName)
  {
    // From here until the next connect, getDownloadService() on the activity returns null.
    DownloadMgrActivity.setDownloadService(this.activity, null);
  }
}
