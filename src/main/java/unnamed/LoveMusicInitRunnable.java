/*
 * Refreshes only the activity's result list, without the sync step that InitRunnable performs
 * first.
 */
package unnamed;

import com.iflytek.somusic.app.lovemusic.BaseActivity;

public class LoveMusicInitRunnable implements Runnable {
    final BaseActivity activity;

    public LoveMusicInitRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BaseActivity.refreshResultList(activity);
    }
}
