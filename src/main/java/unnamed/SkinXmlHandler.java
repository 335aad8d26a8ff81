/*
 * SAX handler that turns skinname, skinurl and packagename elements into SkinInfo objects. Text is
 * stored in the current skin by tag name. Closing a packagename element appends that skin and
 * starts a fresh one, so packagename must come last in each entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SkinXmlHandler extends DefaultHandler{

	private String currentTag;
	private String currentText;

	private List skins = new ArrayList();
	
	private SkinInfo currentSkin = new SkinInfo();
	
	public List getSkins() {
		return skins;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		
		// An element's text may arrive in several chunks, so they are joined before the trim.
		currentText += new String(ch, start, length);
		
		if("skinname".equals(currentTag)){
			currentSkin.skinName = currentText.trim();
		}	
		if("skinurl".equals(currentTag)){
			currentSkin.skinUrl = currentText.trim();
		}
		if("packagename".equals(currentTag)){
			currentSkin.packageName = currentText.trim();
		}		
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {	
		super.endElement(uri, localName, qName);
		
		if("packagename".equals(currentTag)){
			skins.add(currentSkin);
			currentSkin = new SkinInfo();
		}
		
		// Clearing the tag stops whitespace between elements from overwriting a field.
		currentTag = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		// localName is matched, so the parser must report local names, which SAX does when it is
		// namespace-aware.
		currentTag = localName.trim();
		currentText = "";
	}
	
}
