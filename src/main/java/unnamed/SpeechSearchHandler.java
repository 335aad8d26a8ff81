/*
 * Handler that ignores message contents; for any message, it marks the activity's current selected
 * index as selected in the module adapter.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.somusic.app.SpeechSearchActivity;

public class SpeechSearchHandler extends Handler {
    final SpeechSearchActivity activity;

    public SpeechSearchHandler(SpeechSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        SpeechSearchActivity.getModuleAdapter(activity).setSelected(SpeechSearchActivity.getSelectedIndex(activity));
    }
}
