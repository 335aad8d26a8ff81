/*
 * Upload outcome: an error code, or the reply stream, which the receiver closes.
 */
package unnamed;

import java.io.InputStream;

public interface UploadCallback {
	void onDownloadError(int errorCode);
	void onDownloaded(InputStream is);
}
