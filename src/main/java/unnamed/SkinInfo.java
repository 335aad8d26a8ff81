/*
 * Skin entry built by the XML handler, plus a downloaded flag.
 */
package unnamed;

public class SkinInfo{
	public String skinName;
	public String skinUrl;
	public String packageName;
	public boolean downloaded = false;
	
}
