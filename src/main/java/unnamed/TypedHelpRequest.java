package unnamed;

import java.io.ByteArrayOutputStream;

public class TypedHelpRequest extends BaseRequest {
	/**
	 * Never assigned here, so it stays 0 and the help text is always read.
	 */
	private int type;
	
	@Override
	protected HtmlContent parseResponse(ByteArrayOutputStream inputStream) {
		HelpAboutRequest help = new HelpAboutRequest();
		return help.parseContent(inputStream, type);
	}
}
