package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses an XML reply into a DOM and hands its root element to the subclass hook. Subclasses use
 * either parseStream/readElement or parseResponse/fillResult; both pairs lead to the same parse.
 */
public class XmlRequest {
    public Object parseStream(ByteArrayOutputStream stream) {
        try {
            readElement(new XmlElement(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(stream.toByteArray())).getDocumentElement()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Object parseResponse(ByteArrayOutputStream stream) {
        return parseStream(stream);
    }

    protected void readElement(XmlElement xml) {
        fillResult(xml);
    }

    protected void fillResult(XmlElement xml) {
    }
}
