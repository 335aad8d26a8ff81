/*
 * When run, syncs the activity's search result and then refreshes its result list, in that order.
 */
package unnamed;

import com.iflytek.somusic.app.lovemusic.BaseActivity;

public class InitRunnable implements Runnable {
    final BaseActivity activity;

    public InitRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BaseActivity.syncSearchResult(activity);
        BaseActivity.refreshResultList(activity);
    }
}
