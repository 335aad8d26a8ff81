/*
 * Treats the execute argument as a content id, builds its resource URL, sends it with request type
 * 11 and parses the reply as an AdviceResult.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class ResourceRequest extends BaseRequest {
	@Override
	public void execute(String contentid) {
		String url = SoMusicApp.getInstance().getHostConfig().resourceUrl(contentid);
		setRequestType(11);
		super.execute(url);
	}

	@Override
	protected AdviceResult parseResponse(ByteArrayOutputStream stream) {
		return new AdviceResultParser().parseStream(stream);
	}
}
