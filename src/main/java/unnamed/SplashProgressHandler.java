/*
 * Animates the splash progress bar by sending message 0x101 again every 50 ms until the activity
 * reports it is ready, then fills the bar and starts the update checker. Messages with any other
 * what value only reach the base handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.somusic.app.SplashActivity;

public class SplashProgressHandler extends Handler {
    final SplashActivity activity;

    public SplashProgressHandler(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0x101:
                // Once ready, the bar is filled, the update check starts and nothing is scheduled again.
                if (SplashActivity.isReady(activity)) {
                    SplashActivity.setProgress(activity,100);
                    SplashActivity.updateChecker.start();
                } else {
                    // While not ready, the value climbs by 3 per tick and wraps to 0 once it
                    // passes 100, for example 99, then 102, then 0.
                    if (SplashActivity.getProgress(activity) > 100) {
                        SplashActivity.setProgress(activity,0);
                    } else {
                        SplashActivity.addProgress(activity,3);
                    }
                    SplashActivity.getHandler(activity).sendEmptyMessageDelayed(0x101, 50);
                }
                // The bar is updated on every 0x101 message, for each intermediate value and for
                // the final 100.
                SplashActivity.getProgressBar(activity).setProgress(SplashActivity.getProgress(activity));
                break;
        }
        super.handleMessage(msg);
    }
}
