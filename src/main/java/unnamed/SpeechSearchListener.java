package unnamed;

/**
 * Receives the outcome of SpeechSearchDialog. One dialog can deliver onCancel more than once.
 */
public interface SpeechSearchListener {
	void onConfirm();
	void onCancel();
}
