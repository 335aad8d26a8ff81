/*
 * Background thread that waits 150 ms and then sends an empty message with what 0 to the given
 * handler.
 */
package unnamed;

import android.os.Handler;

import com.iflytek.somusic.app.SpeechSearchActivity;

public class DelayedMessageThread extends Thread {
    final SpeechSearchActivity activity;
    final Handler handler;

    public DelayedMessageThread(SpeechSearchActivity activity,Handler handler) {
        super();
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // If the wait is interrupted, the stack trace is printed and no message is sent.
            sleep(150);
            handler.sendEmptyMessage(0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
