/*
 * Runnable tied to a TaskRunner that, when run, stops the runner's listener and then notifies the
 * runner's helper with a new Message.
 */
package unnamed;

import android.os.Message;

class DelayedNotifier implements Runnable {
    final TaskRunner owner;

    DelayedNotifier(final TaskRunner owner) {
        super();
        this.owner = owner;
    }

    /**
     * Message 1 is sent only after stop() has returned.
     */
    public void run() {
        owner.listener.stop();
        final Message msg = new Message();
        msg.what = 1;
        owner.helper.sendMessage(msg);
    }
}
