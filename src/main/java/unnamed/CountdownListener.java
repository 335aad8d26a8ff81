/*
 * Callback CountdownProgressDialog calls on cancel, or when its timer runs out.
 */
package unnamed;

public interface CountdownListener {
	void onCancelled();
	void onTimeout();
}
