/*
 * Reads an XML reply into an ApkUrlResult: parseResponse makes a fresh result, then the parent
 * parse supplies the root element to fillResult, which copies errcode and errdesc.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class ApkUrlRequest extends XmlRequest {
	private ApkUrlResult result;
	
	@Override
	protected void fillResult(XmlElement rootElem) {
		result.setErrorCode((String)rootElem.getTagTexts("errcode").get(0));
		result.setErrorDesc((String)rootElem.getTagTexts("errdesc").get(0));
		// Only an errcode of exactly "000000" makes the url tag be read; any other code leaves url
		// null.
		if(result.getErrorCode().equals("000000")){
			result.setUrl((String)rootElem.getTagTexts("url").get(0));
		}
	}

	@Override
	public ApkUrlResult parseResponse(ByteArrayOutputStream stream) {
		result = new ApkUrlResult();
		super.parseResponse(stream);

		return result;
	}
	
}
