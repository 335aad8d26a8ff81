/*
 * Pauses every download in the service when the phone starts ringing or a call goes off-hook.
 */
package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.iflytek.somusic.app.DownloadMgrService;

public class PhoneCallListener extends PhoneStateListener
{
	final DownloadMgrService service;

  private PhoneCallListener(DownloadMgrService service)
  {
    this.service = service;
  }

  public PhoneCallListener(DownloadMgrService service, MessageHandler handler)
  {
    // The handler argument is accepted but not kept; only the service is stored.
    this(service);
  }

  @Override
  public void onCallStateChanged(int state, String incomingNumber)
  {
    switch (state)
    {
    case TelephonyManager.CALL_STATE_RINGING:
    // No break here: ringing and off-hook fall through to default, so the base method is called
    // for every state.
    case TelephonyManager.CALL_STATE_OFFHOOK:
      this.service.pauseAll();
    default:
      super.onCallStateChanged(state, incomingNumber);
      break;
    }
  }
}
