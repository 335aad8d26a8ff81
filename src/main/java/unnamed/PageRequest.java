/*
 * Requests one page of cached search results for a query, page and page size, as request type 1,
 * parsed by SearchResultParser.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class PageRequest extends BaseRequest {
	public void requestPage(String query, int page, int pageSize) {
		String url = SoMusicApp.getInstance().getHostConfig().cacheResultUrl(query, page, pageSize);
		super.setRequestType(1);
		super.execute(url);
	}
	
	@Override
	protected SearchResult parseResponse(ByteArrayOutputStream stream) {
		return new SearchResultParser().parseStream(stream);
	}
}
