/*
 * Runs messages on the handler's thread for the download service. Message code 0 carries a string,
 * which is shown through MessageUtil; other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.somusic.app.DownloadMgrService;

public class MessageHandler extends Handler
{
	final DownloadMgrService service;

  public MessageHandler(DownloadMgrService service)
  {
    this.service = service;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      break;
    case 0:
      String text = (String)msg.obj;
      // A code 0 message with a null obj is dropped without showing anything.
      if (text != null)
        MessageUtil.show(this.service, text);
      break;
    }
  }
}
