/*
 * Places an order for content through orderUrl as request type 7; ApkUrlRequest reads the reply,
 * so the result carries an error code, description and, on "000000", a URL.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class RegisterRequest extends BaseRequest {
	public void requestRegister(String contentId, String contentType,
			String srcType, String saleType, String subContentId, String productId) {
		String url = SoMusicApp
				.getInstance()
				.getHostConfig()
				.orderUrl(contentId, contentType, srcType, saleType,
						subContentId, productId);
		super.setRequestType(7);
		super.execute(url);
	}
	
	@Override
	protected ApkUrlResult parseResponse(ByteArrayOutputStream stream) {
		return new ApkUrlRequest().parseResponse(stream);
	}
}
