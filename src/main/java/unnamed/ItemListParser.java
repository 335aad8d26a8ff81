package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pull-parses item elements into SearchModuleInfo objects, one per item, and returns them in document
 * order.
 */
public class ItemListParser {

	public static List parseItems(XmlPullParser parser) throws IOException, XmlPullParserException {
		ArrayList items = new ArrayList();
		// Event codes are the XmlPullParser ones: 0 start document, 1 end document, 2 start tag, 3
		// end tag. Text events have no name and are stepped over.
		int eventType = parser.getEventType();
		SearchModuleInfo skinInfo = null;
		while (true) {
			if (eventType == 1)
				return items;
			String tagName = parser.getName();
			if ((tagName != null) && (tagName.trim().length() > 0)) {
				switch (eventType) {
				case 0:
					break;
				// Child tags fill the current SearchModuleInfo under other setter names: id goes to
				// setVersion, icon to setTitle, title to setAuthor.
				case 2:
					if ("item".equalsIgnoreCase(tagName))
						skinInfo = new SearchModuleInfo();
					if ("id".equalsIgnoreCase(tagName))
						skinInfo.setVersion(XmlTextReader.readTagText(parser, "id"));
					if ("icon".equalsIgnoreCase(tagName))
						skinInfo.setTitle(XmlTextReader.readTagText(parser, "icon"));
					if ("title".equalsIgnoreCase(tagName))
						skinInfo.setAuthor(XmlTextReader.readTagText(parser, "title"));
					if ("desc".equalsIgnoreCase(tagName))
						skinInfo.setDescription(XmlTextReader.readTagText(parser, "desc"));
					if ("normalicon".equalsIgnoreCase(tagName))
						skinInfo.setPreview(XmlTextReader.readTagText(parser, "normalicon"));
					if ("bigicon".equalsIgnoreCase(tagName))
						skinInfo.setCover(XmlTextReader.readTagText(parser, "bigicon"));
					break;
				// The closing item tag adds the object and clears it. This match is
				// case-sensitive, while the opening match ignores case.
				case 3:
					if ("item".equals(tagName)) {
						items.add(skinInfo);
						skinInfo = null;
					}
					break;
				}
				eventType = parser.next();
				continue;
			}
			eventType = parser.next();
		}
	}
}
