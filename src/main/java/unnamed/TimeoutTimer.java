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
     * A daemon Timer fires once after t milliseconds. cancel() must only follow start(), because
     * timer is null before that.
     */
    public void start(int t) {
        timeout = t;
        timer = new Timer(true);
        timer.schedule(new TimeoutTask2(this), timeout);
    }

    public void setListener(TimeoutListener l) {
        listener = l;
    }
}
