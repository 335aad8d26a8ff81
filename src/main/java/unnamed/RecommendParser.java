package unnamed;

import java.io.ByteArrayOutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a content-info reply: title and summary texts, the content as attributes of an info
 * element, the callback as attributes of a callback element, and one product per item element.
 * A reply without an info element leaves the info null.
 */
public class RecommendParser extends XmlRequest {
	private RecommendResult result;

	@Override
	protected void fillResult(XmlElement xml) {
		result.setTitle((String) xml.getTagTexts("title").get(0));
		result.setSummary((String) xml.getTagTexts("summary").get(0));

		NodeList nodes = xml.getTagNodes("info");
		if (nodes.getLength() > 0) {
			Element e = (Element) nodes.item(0);
			ResourceDetail info = new ResourceDetail();
			info.id = e.getAttribute("id");
			info.name = e.getAttribute("name");
			info.artist = e.getAttribute("artist");
			info.album = e.getAttribute("album");
			info.url = e.getAttribute("url");
			info.cpid = e.getAttribute("cpid");
			info.content = e.getAttribute("content");
			result.setInfo(info);
		}

		nodes = xml.getTagNodes("callback");
		if (nodes.getLength() > 0) {
			Element e = (Element) nodes.item(0);
			ResourceInfo callback = new ResourceInfo();
			callback.id = e.getAttribute("id");
			callback.name = e.getAttribute("name");
			callback.value = e.getAttribute("value");
			result.setCallback(callback);
		}

		nodes = xml.getTagNodes("item");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			SongInfo song = new SongInfo();
			song.id = e.getAttribute("id");
			song.url = e.getAttribute("url");
			song.title = e.getAttribute("title");
			song.artist = e.getAttribute("artist");
			song.album = e.getAttribute("album");
			result.addItem(song);
		}
	}

	@Override
	public RecommendResult parseResponse(ByteArrayOutputStream stream) {
		result = new RecommendResult();
		super.parseResponse(stream);
		return result;
	}
}
