/*
 * Background poller that copies BaseActivity.skinList into the dialog every 10 ms and posts
 * message 1 as soon as the list is non-empty.
 */
package unnamed;

import com.iflytek.somusic.app.lovemusic.BaseActivity;

class SkinListWaiter implements Runnable
{
    final SkinChangeDialog dialog;


    SkinListWaiter(SkinChangeDialog dialog)
    {
        this.dialog = dialog;
    }


    public void run()
    {
        dialog.elapsedMillis = 0;
        do
        {
            dialog.elapsedMillis += 10;
            try
            {
                Thread.sleep(10L);
            }
            catch(InterruptedException e)
            {
                // An interrupt is only printed; polling continues.
                e.printStackTrace();
            }
            dialog.skins = BaseActivity.skinList;
            if(dialog.skins != null && dialog.skins.size() != 0)
            {
                dialog.handler.sendEmptyMessage(1);
                break;
            }
        } while(dialog.elapsedMillis <= 10000);
    }
}
