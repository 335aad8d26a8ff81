/*
 * Callbacks from FileNameDialog: the entered name, or cancellation.
 */
package unnamed;

public interface FileNameListener {
	public void onFileNameEntered(String name);
	public void onCancel();
}
