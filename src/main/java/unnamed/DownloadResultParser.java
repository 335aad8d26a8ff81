/*
 * Reads returnCode and returnDesc from the reply, and reads downURL only when the code equals
 * 000000, so otherwise downUrl stays null. Each parser instance holds a single result object.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class DownloadResultParser extends XmlRequest {
	private DownloadResult result = new DownloadResult();

	@Override
	protected void readElement(XmlElement xml) {
		result.setReturnCode((String) xml.getTagTexts("returnCode").get(0));
		result.setReturnDesc((String) xml.getTagTexts("returnDesc").get(0));
		if (result.getReturnCode().equals("000000")) {
			result.setDownUrl((String) xml.getTagTexts("downURL").get(0));
		}
	}

	@Override
	public DownloadResult parseStream(ByteArrayOutputStream stream) {
		super.parseStream(stream);
		return result;
	}

}
