/*
 * Turns the execute argument into a text-search URL, sends it with request type 12 and parses the
 * reply as a SearchResult.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class SearchRequest extends BaseRequest {
	/***
	 * 执行搜索请求
	 */
	@Override
	public void execute(String keyword) {
		String url = SoMusicApp.getInstance().getHostConfig().textSearchUrl(keyword);
		this.setRequestType(12);
		super.execute(url);
	}

	@Override
	protected SearchResult parseResponse(ByteArrayOutputStream stream) {
		return new SearchResultParser().parseStream(stream);
	}
}
