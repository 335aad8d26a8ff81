/*
 * Timer task that cancels its owner's Timer, then calls the owner's listener's onTimeout on the
 * timer thread.
 */
package unnamed;

import java.util.TimerTask;

class TimeoutTimerTask extends TimerTask {
    final TimeoutTimer owner;

    TimeoutTimerTask(final TimeoutTimer owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        owner.timer.cancel();
        owner.listener.onTimeout();
    }
}
