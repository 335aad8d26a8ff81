/*
 * Single callback signalling that some watched state has changed.
 */
package unnamed;

public interface StateListener {
	
	public void onStateChanged();
	
}
