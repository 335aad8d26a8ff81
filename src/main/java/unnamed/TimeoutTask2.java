package unnamed;

import java.util.TimerTask;

class TimeoutTask2 extends TimerTask {
    final TimeoutTimer owner;

    TimeoutTask2(final TimeoutTimer owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        // The one-shot timer is cancelled before notifying. The listener runs on the timer thread.
        owner.timer.cancel();
        owner.listener.onTimeout();
    }
}
