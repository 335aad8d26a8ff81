package unnamed;

/**
 * Answer to a ConfirmDialog: its positive or negative button.
 */
public interface UpdateActionListener {
	void onConfirm();
	void onCancel();
}
