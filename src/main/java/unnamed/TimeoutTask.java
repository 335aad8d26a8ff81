/*
 * TimerTask that calls SpeechSearchActivity.notifyRecordEnded for the activity when it fires, on
 * the Timer's thread.
 */
package unnamed;

import com.iflytek.somusic.app.SpeechSearchActivity;

import java.util.TimerTask;

public class TimeoutTask extends TimerTask {
    final SpeechSearchActivity activity;

    public TimeoutTask(SpeechSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        SpeechSearchActivity.notifyRecordEnded(activity);
    }
}
