/*
 * Shows the given keyword in an alert with a fixed literal title, stored as the topic activity's
 * result dialog before it is shown.
 */
package unnamed;

import com.iflytek.somusic.app.TopicActivity;

public class ShowTopicSearchRunnable implements Runnable {
    final TopicActivity activity;
    final String keyword;

    public ShowTopicSearchRunnable(TopicActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        TopicActivity.setResultDialog(activity,new SimpleAlertDialog(activity, "栏目搜索", keyword));
        TopicActivity.getResultDialog(activity).show();
    }
}
