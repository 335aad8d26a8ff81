package unnamed;

/**
 * Receives the end of a MusicScanner run, on the scanning thread.
 */
public interface ScanStateListener {
	void onScanResult(ScanResult result);

	void showMessage(String message);
}
