/*
 * Serves two parsing jobs. As an XmlRequest, parseResponse creates a new ServerConfig and the
 * parent parse hands the root element to fillResult, which copies eleven tag texts into it; each
 * call gives its own object, distinct from ServerConfig.getInstance. The static parse runs a
 * namespace-aware SAX parser with a SkinXmlHandler over a string.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class ConfigParser extends XmlRequest {
	private ServerConfig result;

	@Override
	protected void fillResult(XmlElement rootElem) {
		result.setSpNumber(((String) rootElem
				.getTagTexts("spnumber").get(0)));
		result.setDomainName(((String) rootElem
				.getTagTexts("domainname").get(0)));
		result.setRootName(((String) rootElem
				.getTagTexts("rootname").get(0)));
		result.setLatestVersion(((String) rootElem
				.getTagTexts("latestversion").get(0)));
		result.setTimestamp(((String) rootElem
				.getTagTexts("timestamp").get(0)));
		result.setCompatibleLowestVersion(((String) rootElem
				.getTagTexts("compatiblelowestversion").get(0)));
		result.setUserStatus(((String) rootElem
				.getTagTexts("userstatus").get(0)));
		result.setRegisterDesc(((String) rootElem
				.getTagTexts("registerdesc").get(0)));
		result.setThirdPartyInterfaceAddr(((String) rootElem
				.getTagTexts("thirdpartyinterfaceaddr").get(0)));
		result.setListenFileFromType(((String) rootElem
				.getTagTexts("listenfilefromtype").get(0)));
		result.setFriendRecommendContent(((String) rootElem
				.getTagTexts("friendrecommendcontent").get(0)));

	}

	@Override
	public ServerConfig parseResponse(ByteArrayOutputStream stream) {
		// result must exist before the parent parse, because fillResult writes into it; a new one
		// per call leaves configs returned earlier unchanged.
		result = new ServerConfig();
		super.parseResponse(stream);

		return result;
	}

	/**
	 * Parses the skin list (QuerySkin.aspx) into SkinInfo entries; an empty or broken text gives
	 * null, which the callers take for "not loaded".
	 */
	public static List parse(String xml) {
		SkinXmlHandler handler = new SkinXmlHandler();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getSkins();
	}
}
