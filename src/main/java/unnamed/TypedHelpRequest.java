package unnamed;

import java.io.ByteArrayOutputStream;

public class TypedHelpRequest extends BaseRequest {
	/**
	 * 0 reads the help text and 1 the about text of the same reply.
	 */
	private int type;
	
	public TypedHelpRequest(int type) {
		this.type = type;
	}
	
	@Override
	protected HtmlContent parseResponse(ByteArrayOutputStream inputStream) {
		HelpAboutRequest help = new HelpAboutRequest();
		return help.parseContent(inputStream, type);
	}
}
