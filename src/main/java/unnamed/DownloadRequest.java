/*
 * Sends a download request for the given URL with request type 16 and parses the reply as a
 * DownloadResult.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class DownloadRequest extends BaseRequest {
    @Override
    public void execute(String url) {
        setRequestType(16);
        super.execute(url);
    }

    @Override
    protected DownloadResult parseResponse(ByteArrayOutputStream stream) {
        return new DownloadResultParser().parseStream(stream);
    }
}
