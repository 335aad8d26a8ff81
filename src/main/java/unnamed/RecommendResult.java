/*
 * Holds one recommendation reply: the resource detail, title, summary and a list of songs filled
 * by addItem.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class RecommendResult {
	private ResourceInfo callback;	// callback
	private ResourceDetail info;	// detail info
	private String title;			// title of recommend
	private String summary;			// summary of recommend
	/**
	 * Starts empty, and getItems returns this same list, so changes a caller makes show up here.
	 */
	private List items = new ArrayList();

	public ResourceDetail getInfo() {
		return info;
	}

	public void setCallback(ResourceInfo callback) {
		this.callback = callback;
	}
	
	public void setInfo(ResourceDetail info) {
		this.info = info;
	}

	public void addItem(SongInfo m) {
		items.add(m);
	}
	
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public List getItems() {
		return items;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}
}
