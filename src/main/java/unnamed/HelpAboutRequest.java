/*
 * Reads one reply as help or about text: parseContent stores the type before the parent parse, and
 * fillResult takes helpcontent for 0 and aboutcontent for 1; any other type leaves content null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class HelpAboutRequest extends XmlRequest {
	private HtmlContent result;
	private int type;

	public HtmlContent parseContent(ByteArrayOutputStream response, int type) {
		result = new HtmlContent();
		this.type = type;
		super.parseResponse(response);

		return result;
	}

	@Override
	protected void fillResult(XmlElement rootElem) {
		switch (type) {
		case 0:
			result.setContent(((String) rootElem.getTagTexts("helpcontent").get(0)));
			break;
		case 1:
			result.setContent(((String) rootElem.getTagTexts("aboutcontent").get(0)));
			break;
		}
	}
	
}
