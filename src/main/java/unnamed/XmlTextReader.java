package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a tag's text from an XmlPullParser, where event 4 is TEXT and 3 is END_TAG. If the tag is
 * empty, the loop stops at its end tag and null is returned, leaving the parser on that event.
 */
public class XmlTextReader {
    public static String readTagText(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
        // 前进到文本事件或该标签的结束标签
        while ((parser.getEventType() != 4) && ((parser.getName() == null) || (!parser.getName().equals(tagName)) || (parser.getEventType() != 3))) {
            parser.next();
        }
        if (parser.getEventType() == 4)
            return parser.getText();
        return null;
    }
}
