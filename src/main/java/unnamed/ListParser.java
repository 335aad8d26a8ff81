package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the recognition server's reply: an XML document whose item elements hold the candidate
 * keywords, best first. Empty items are left out, so no entry is null.
 */
public class ListParser {

	public static List<String> parse(InputStream is) throws Exception {
		XmlElement root = new XmlElement(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(is).getDocumentElement());
		List<String> keywords = new ArrayList<String>();
		for (Object text : root.getTagTexts("item")) {
			if (text != null && ((String) text).length() > 0) {
				keywords.add((String) text);
			}
		}
		return keywords;
	}
}
