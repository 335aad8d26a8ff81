package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the about text of a queryAboutContent.aspx reply: the first aboutcontent element, as
 * HelpAboutRequest reads it. Its literal "\n" marks line breaks, which EscapedText turns into real
 * ones. A body that is empty or not XML gives an empty text.
 */
public class TextParser {
	public static EscapedText parse(String body) {
		EscapedText text = new EscapedText();
		try {
			XmlElement root = new XmlElement(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(body.getBytes("UTF-8"))).getDocumentElement());
			text.setText((String) root.getTagTexts("aboutcontent").get(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}
}
