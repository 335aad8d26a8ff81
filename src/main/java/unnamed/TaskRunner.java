/*
 * Holds a required RecordController and starts a DelayedNotifier thread on each start call.
 */
package unnamed;

public class TaskRunner {
	TaskHelper helper = new TaskHelper(this);
	RecordController	listener = null;
	boolean			running = false;
	
	public TaskRunner(RecordController listener) {
		this.listener = listener;
		if (listener == null)
			throw new IllegalArgumentException("");
	}
	
	public void start() {
		// The flag is reset on every start.
		running = false;
		new Thread(new DelayedNotifier(this)).start();
	}
}
