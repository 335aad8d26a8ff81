/*
 * On the speech search screen, builds an alert with the text search title and the given text,
 * stores it as the activity's result dialog, and shows it.
 */
package unnamed;

import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.SpeechSearchActivity;

public class ShowTextResultRunnable implements Runnable {
    final SpeechSearchActivity activity;
    final String text;

    public ShowTextResultRunnable(SpeechSearchActivity activity,String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        SpeechSearchActivity.setResultDialog(activity,new SimpleAlertDialog(activity,activity.getString(R.string.text_search), text));
        SpeechSearchActivity.getResultDialog(activity).show();
    }
}
