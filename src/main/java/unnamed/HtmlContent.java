/*
 * Holds one text body read from a reply; null until set.
 */
package unnamed;

public class HtmlContent {
	private String content = null;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
