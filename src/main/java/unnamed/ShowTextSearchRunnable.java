/*
 * On the text search screen, builds an alert with the text search title and the given text, stores
 * it as the activity's result dialog, and shows it.
 */
package unnamed;

import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.TextSearchActivity;

public class ShowTextSearchRunnable implements Runnable {
    final TextSearchActivity activity;
    final String text;

    public ShowTextSearchRunnable(TextSearchActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        TextSearchActivity.setResultDialog(activity,new SimpleAlertDialog(activity, activity.getString(R.string.text_search), text));
        TextSearchActivity.getResultDialog(activity).show();
    }
}
