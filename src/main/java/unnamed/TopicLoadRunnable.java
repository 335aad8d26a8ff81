/*
 * Creates a new ContentRequest, stores it in the topic activity, registers the activity as its
 * listener, then executes it with the keyword, so the stored request is the one that runs.
 */
package unnamed;

import com.iflytek.somusic.app.TopicActivity;

public class TopicLoadRunnable implements Runnable {
    final TopicActivity activity;
    final String keyword;

    public TopicLoadRunnable(TopicActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        TopicActivity.setRequest(activity,new ContentRequest());
        TopicActivity.getRequest(activity).setListener(activity);
        TopicActivity.getRequest(activity).execute(this.keyword);
    }
}
