package unnamed;

public interface ProgressListener  {
    /**
     * downloadedBytes is the absolute byte count, including any resume offset.
     */
    void onProgress(long downloadedBytes);
}
