/*
 * Holds text whose literal backslash-n pairs become newlines when read; null reads as an empty
 * string.
 */
package unnamed;

public class EscapedText {

	private String text;
	
	public String getText(){
		while(text != null && text.indexOf("\\n") != -1){
			text = text.replace("\\n", "\n");
		}
		return text == null ? "" : text;
	}
	
	public void setText(String text){
		this.text = text;
	}
	
}
