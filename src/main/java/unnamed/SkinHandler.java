package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Fills the skin slots on the UI thread once SkinListWaiter has seen the skin list.
 */
class SkinHandler extends Handler
{
    final SkinChangeDialog dialog;

    SkinHandler(SkinChangeDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if(msg.what == 1)
        {
            dialog.populateSkinItems();
        }
    }
}
