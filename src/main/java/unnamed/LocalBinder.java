/*
 * Hands a download service instance to clients that bind to it within the same process.
 */
package unnamed;

import android.os.Binder;

import com.iflytek.somusic.app.DownloadMgrService;

public class LocalBinder extends Binder
{
	final DownloadMgrService service;

  public LocalBinder(DownloadMgrService service)
  {
    this.service = service;
  }

  public DownloadMgrService getService()
  {
    return this.service;
  }
}
