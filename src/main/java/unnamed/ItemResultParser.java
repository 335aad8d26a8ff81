/*
 * Collects the text of each item element into a fresh ItemList on each parseStream call; a reply
 * with no item tags yields a single null entry.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ItemResultParser extends XmlRequest {
	private ItemList result;

	@Override
	protected void readElement(XmlElement xml) {
		ArrayList itemlist = xml.getTagTexts("item");
		for (int i = 0; i < itemlist.size(); i++) {
			this.result.addItem((String) itemlist.get(i));
		}
	}

	@Override
	public ItemList parseStream(ByteArrayOutputStream stream) {
		this.result = new ItemList();
		super.parseStream(stream);
		return this.result;
	}
}
