/*
 * TimerTask that calls SpeechSearchActivity.tickRecordOf each time it fires, on the Timer's own
 * thread rather than the UI thread.
 */
package unnamed;

import com.iflytek.somusic.app.SpeechSearchActivity;

import java.util.TimerTask;

public class CountdownTickTask extends TimerTask {
    final SpeechSearchActivity activity;

    public CountdownTickTask(SpeechSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        SpeechSearchActivity.tickRecordOf(activity);
    }
}
