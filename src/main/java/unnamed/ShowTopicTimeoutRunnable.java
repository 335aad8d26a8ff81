/*
 * Shows the network timeout tip in an alert with the same fixed title as the topic search alert,
 * stored as the topic activity's result dialog.
 */
package unnamed;

import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.TopicActivity;

public class ShowTopicTimeoutRunnable implements Runnable {
    final TopicActivity activity;

    public ShowTopicTimeoutRunnable(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TopicActivity.setResultDialog(activity,new SimpleAlertDialog(activity, "栏目搜索", activity.getString(R.string.tip_dialog_network_timeout)));
        TopicActivity.getResultDialog(activity).show();
    }
}
