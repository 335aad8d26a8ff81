package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the listener's cancel() on the UI thread once DelayedNotifier has run its stop().
 */
class TaskHelper extends Handler {
	final TaskRunner owner;

	TaskHelper(TaskRunner owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			owner.listener.cancel();
		}
	}
}
