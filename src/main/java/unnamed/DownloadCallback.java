/*
 * Receives a finished download's bytes and file name, or a bare error.
 */
package unnamed;

public interface DownloadCallback {
    void onError();
    void onSuccess(byte[] content, String fileName);
}
