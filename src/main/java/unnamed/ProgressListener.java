package unnamed;

public interface ProgressListener  {
    /**
     * dl is the absolute byte count, including any resume offset.
     */
    void onProgress(long dl);
}
