/*
 * Fetches content info for a content ID as request type 8 and parses the reply with
 * RecommendParser into a RecommendResult.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class RecommendRequest extends BaseRequest {
	@Override
	public void execute(String contentId) {
		String url = SoMusicApp.getInstance().getHostConfig().contentInfoUrl(contentId);
		super.setRequestType(8);
		super.execute(url);
	}

	@Override
	protected RecommendResult parseResponse(ByteArrayOutputStream stream) {
		return new RecommendParser().parseResponse(stream);
	}
}
