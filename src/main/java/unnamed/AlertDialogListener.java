/*
 * Callback SimpleAlertDialog calls when its button is pressed or it is cancelled.
 */
package unnamed;

public interface AlertDialogListener {
	void onDismissed();
}
