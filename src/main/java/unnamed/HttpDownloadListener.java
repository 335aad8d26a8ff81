/*
 * Callbacks from HttpDownloader: the total length, an error code, or completion.
 */
package unnamed;

public interface HttpDownloadListener {
    void onProgress(long total);
    void onError(int code);
    void onComplete();
}
