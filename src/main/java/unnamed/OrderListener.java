/*
 * Confirm or decline callbacks; ResourceQueryController hands itself to OkCancelDialog as one.
 */
package unnamed;

public interface OrderListener {
	public void onOrder();
	public void onCancelOrder();
}
