/*
 * Holds one page of search results: the total, start and count header values, a cache id, a
 * description, and the ResourceRecord items in the order they were added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {
	/**
	 * These keep their defaults of 0 or null when the parser stops at a missing header tag.
	 */
	private int total = 0;
	private int start = 0;
	private int count = 0;
	private String cacheId = null;
	private String desc = null;

	private List resultItems = new ArrayList<ResourceRecord>();

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void addItem(ResourceRecord item) {
		resultItems.add(item);
	}

	public void setCacheId(String cacheId) {
		this.cacheId = cacheId;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getCacheId() {
		return cacheId;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Returns the live list, which the parser fills through addItem.
	 */
	public List getItems() {
		return resultItems;
	}
}
