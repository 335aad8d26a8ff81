/*
 * Requests a category listing: execute wraps its argument with categoryUrl before the base
 * download, tags it as type 2, and parses with SearchResultParser.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class ContentRequest extends BaseRequest {
	@Override
	public void execute(String url) {
		String actUrl = SoMusicApp.getInstance().getHostConfig().categoryUrl(url);
		super.setRequestType(2);
		super.execute(actUrl);
	}

	@Override
	protected SearchResult parseResponse(ByteArrayOutputStream stream) {
		SearchResultParser parser = new SearchResultParser();
		return parser.parseStream(stream);
	}
	
}
