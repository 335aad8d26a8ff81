/*
 * Sets the speech dialog's timer text to the whole seconds left, counting each tick as 10 ms and
 * adding one.
 */
package unnamed;

import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.SpeechSearchActivity;

public class TimerTextRunnable implements Runnable {
    final SpeechSearchActivity activity;

    public TimerTextRunnable(SpeechSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // For example, a 10000 ms timeout after 250 ticks gives (10000 - 2500) / 1000 = 7, plus 1
        // shows 8; in the last second it shows 1, not 0.
        SpeechSearchActivity.getSpeechDialog(activity).setTimerText(String.format(activity.getString(R.string.timer), ((SpeechSearchActivity.getTimeoutMillis(activity) - (SpeechSearchActivity.getElapsedTicks(activity) * 10L)) / 1000L) + 1L));
    }
}
