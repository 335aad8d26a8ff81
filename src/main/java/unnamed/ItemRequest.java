/*
 * Gets the recommend URL from the app's host config, sends it with request type 9 and parses the
 * reply into an ItemList of item texts.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class ItemRequest extends BaseRequest {
    public void sendItemRequest() {
        HostUrlBuilder serverConfig = SoMusicApp.getInstance().getHostConfig();
        String url = serverConfig.recommendUrl();
        setRequestType(9);
        execute(url);
    }

    @Override
    protected ItemList parseResponse(ByteArrayOutputStream stream) {
        return new ItemResultParser().parseStream(stream);
    }
}
