/*
 * Serializable holder for a module's title, cover, preview, author, description and version
 * strings. Setting the title, cover or preview resets the matching hash field to -1. Only cover,
 * preview and version have getters.
 */
package unnamed;

import java.io.Serializable;

public class SearchModuleInfo implements Serializable {
	private String title;
	private String cover;
	private String preview;
	private String author;
	private String description;
	/**
	 * -1 is both the starting value and the value each matching setter writes back.
	 */
	private int titleHash = -1;
	private int coverHash = -1;
	private int previewHash = -1;
	private String version;
	
	
	public String getCover() {
		return cover;
	}
	public void setTitle(String title) {
		this.title = title;
		this.titleHash = -1;
	}

	public String getPreview() {
		return preview;
	}
	public void setCover(String cover) {
		this.cover = cover;
		this.coverHash = -1;
	}
	public String getVersion() {
		return version;
	}
	
	public void setPreview(String preview) {
		this.preview = preview;
		this.previewHash = -1;
	}
	
	
	public void setAuthor(String author) {
		this.author = author;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	
}
