/*
 * Receives probe() results, the extension, total length and final URL, or an error code.
 */
package unnamed;

public interface ResponseListener {
    void onHeader(String contentType, long total, String realUrl);
    void onErrorCode(int code);
}
