package unnamed;

/**
 * Told by SearchController once the screen for a record has opened.
 */
public interface CompleteListener {
	void onComplete();
}
