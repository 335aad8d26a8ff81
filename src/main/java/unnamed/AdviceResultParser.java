/*
 * Turns an XML reply into an AdviceResult made of the first advice text, a ResourceTone for each
 * item element that has attributes, and a ResourceRecord for each indexed entry that has a title.
 * parseStream creates a fresh result before the base parse runs, because readElement writes into
 * it, so each call returns its own object.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class AdviceResultParser extends XmlRequest {
	private AdviceResult result;

	@Override
	protected void readElement(XmlElement xml) {
		ArrayList advice = xml.getTagTexts("advice");
		// getTagTexts gives a one-null list when the tag is absent, so advice becomes null in that
		// case.
		result.setAdvice((String) advice.get(0));

		NodeList itemlist = xml.getTagNodes("item");
		if (itemlist != null) {
			for (int i = 0; i < itemlist.getLength(); i++) {
				// Item elements without attributes are skipped and add no tone.
				if (itemlist.item(i).hasAttributes()) {
					ResourceTone item = new ResourceTone();
					NamedNodeMap attributes = itemlist.item(i).getAttributes();

					for (int j = 0; j < attributes.getLength(); j++) {
						if (attributes.item(j).getNodeName().equals("type")) {
							String typeValue = attributes.item(j).getNodeValue();
							// Matching is case-sensitive, and any unrecognised type, for example
							// "ring", becomes Song.
							if (typeValue.equals("colorring")) {
								item.type = ResourceType.Colorring;
							} else if (typeValue.equals("ringing")) {
								item.type = ResourceType.Ringing;
							} else if (typeValue.equals("listen")) {
								item.type = ResourceType.Listen;
							} else {
								item.type = ResourceType.Song;
							}

						} else if (attributes.item(j).getNodeName()
								.equals("desc")) {
							item.name = attributes.item(j).getNodeValue();

						} else if (attributes.item(j).getNodeName()
								.equals("id")) {
							item.url = attributes.item(j).getNodeValue();
						}

					}
					result.addTone(item);
				}

			}

			// The four lists are read in parallel by index, so entry i of id, type, title and
			// resourcestatus together describe one record; these are read only inside the itemlist
			// check.
			ArrayList<String> id = xml.getTagTexts("id");
			ArrayList<String> type = xml.getTagTexts("type");
			ArrayList<String> title = xml.getTagTexts("title");
			ArrayList<String> resourcestatus = xml
					.getTagTexts("resourcestatus");

			for (int i = 0; i < id.size(); i++) {

				if (title.get(i) != null) {
					ResourceRecord record = new ResourceRecord();

					// id is the position in the list; the id text goes to name.
					record.id = i;
					record.name = id.get(i);

					// A missing type leaves kind null, and only the exact text "Category" gives
					// Category.
					if (type.get(i) == null) {
						record.kind = null;
					} else if (type.get(i).equals("Category")) {
						record.kind = ResourceKind.Category;
					} else {
						record.kind = ResourceKind.Resource;
					}

					record.path = title.get(i);

					// Only the text "1" marks the record selected; null or any other text clears
					// it.
					if ((resourcestatus.get(i) != null)
							&& resourcestatus.get(i).equals("1")) {
						record.selected = true;
					} else {
						record.selected = false;
					}
					result.addResource(record);
				}
			}
		}
	}

	@Override
	public AdviceResult parseStream(ByteArrayOutputStream stream) {
		result = new AdviceResult();
		super.parseStream(stream);
		return result;
	}
}
