package unnamed;

/**
 * Told once when a TimeoutTimer runs out.
 */
public interface TimeoutListener {
	void onTimeout();
}
