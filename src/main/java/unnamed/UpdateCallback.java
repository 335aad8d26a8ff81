package unnamed;

/**
 * Told by UpdateChecker when the start or the menu goes on without an update: none is offered or
 * the optional one is declined.
 */
public interface UpdateCallback {
	void onNoUpdate();
}
