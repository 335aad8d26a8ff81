package unnamed;

import java.util.Timer;

public class TimeoutTimer {
    Timer timer;
    private int timeout;
    TimeoutListener listener;

    public void cancel() {
        timer.cancel();
    }

    /**
     * A daemon Timer fires once after millis milliseconds. cancel() must only follow start(), because
     * timer is null before that.
     */
    public void start(int millis) {
        timeout = millis;
        timer = new Timer(true);
        timer.schedule(new TimeoutTimerTask(this), timeout);
    }

    public void setListener(TimeoutListener listener) {
        this.listener = listener;
    }
}
