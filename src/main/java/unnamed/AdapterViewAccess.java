package unnamed;

/**
 * Marker type of AdapterRunnable's public constructor. Callers pass null.
 */
public final class AdapterViewAccess {
	private AdapterViewAccess() {
	}
}
