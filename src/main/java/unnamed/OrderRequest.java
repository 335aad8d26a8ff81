/*
 * Builds a fee URL for a content id, sends it with request type 17, and parses the reply using the
 * same mode.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class OrderRequest extends BaseRequest {

    /**
     * Mode 1 selects the colorring fee URL and mode 2 the listen fee URL; the mode is kept here
     * for parseResponse.
     */
    private int mode;

    public void requestOrder(String contentId, int mode) {
        this.mode = mode;
        String url = null;
        switch (this.mode) {
            case 1:
                url = SoMusicApp.getInstance().getHostConfig().feeColorringUrl(contentId);
                break;
            case 2:
                url = SoMusicApp.getInstance().getHostConfig().feeListenUrl(contentId);
                break;
        }
        setRequestType(17);
        // Any other mode, or a config that fails to load, leaves url null, so onError(0) is
        // reported instead of sending.
        if (url == null)
            onError(0);
        else
            execute(url);

    }

    @Override
    protected OrderResult parseResponse(ByteArrayOutputStream stream) {
        return new OrderResultParser().parseStream(stream, mode);
    }
}
