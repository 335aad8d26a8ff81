/*
 * Parses a search reply into a SearchResult, reading header values first and then count items
 * built from parallel id, type, title and resourcestatus lists. Each parseStream call creates a
 * fresh result.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class SearchResultParser extends XmlRequest {
	private SearchResult result = null;

	@Override
	protected void readElement(XmlElement xml) {
		// 简单提取关键字详细
		String[] headerTags = { "total", "start", "count", "cacheid", "desc" };

		for (int i = 0; i < headerTags.length; i++) {
			String text = (String) xml.getTagTexts(headerTags[i]).get(0);

			// A missing header ends parsing: earlier headers keep their values and no items are
			// added, so without count the total and start are set but count stays 0.
			if (text == null) {
				return;
			}

			if (i == 0) {
				// parseInt throws NumberFormatException for non-numeric text.
				result.setTotal(Integer.parseInt(text));
			} else if (i == 1) {
				result.setStart(Integer.parseInt(text));
			} else if (i == 2) {
				result.setCount(Integer.parseInt(text));
			} else if (i == 3) {
				result.setCacheId(text);
			} else {
				result.setDesc(text);
			}
		}

		// 详细Item
		ArrayList<String> id = xml.getTagTexts("id");
		ArrayList<String> type = xml.getTagTexts("type");
		ArrayList<String> title = xml.getTagTexts("title");
		ArrayList<String> resourcestatus = xml.getTagTexts("resourcestatus");

		for (int i = 0; i < result.getCount(); i++) {
			ResourceRecord record = new ResourceRecord();

			// Example: start 20 gives ids 20, 21 and so on for this page.
			record.id = i + result.getStart();
			record.name = id.get(i);

			// Only the lowercase text "category" gives Category.
			if (type.get(i).equals("category")) {
				record.kind = ResourceKind.Category;
			} else {
				record.kind = ResourceKind.Resource;
			}

			record.path = title.get(i);

			if (resourcestatus.get(i).equals("1")) {
				record.selected = true;
			} else {
				record.selected = false;
			}

			result.addItem(record);
		}

	}

	@Override
	public SearchResult parseStream(ByteArrayOutputStream stream) {
		result = new SearchResult();
		super.parseStream(stream);
		return result;
	}
}
