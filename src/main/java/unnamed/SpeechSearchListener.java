package unnamed;

/**
 * Receives the outcome of SpeechSearchDialog: one onConfirm or one onCancel per dialog.
 */
public interface SpeechSearchListener {
	void onConfirm();
	void onCancel();
}
