package unnamed;

/**
 * HttpDownloader calls onFlush after each chunk it writes to its output stream, so the owner can
 * move the buffered bytes to their file.
 */
public interface WriteListener {
	void onFlush();
}
