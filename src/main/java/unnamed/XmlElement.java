/*
 * Wraps a DOM element and reads its descendant elements by tag name, either as text values or as
 * the raw NodeList.
 */
package unnamed;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlElement {
	Element element;
	NodeList nodes;
	ArrayList texts;

	public XmlElement(Element element) {
		this.element = element;
	}

	/***
	 * 根据标签名称获取其内容
	 * 
	 * @param tagName
	 *            标签名称
	 * @return 如果标签存在则返回各标签内的内容，如果不存在则返回只含一个null的列表
	 */
	public ArrayList getTagTexts(String tagName) {
		// The list and NodeList are kept in fields and replaced on each call.
		texts = new ArrayList();
		nodes = this.element.getElementsByTagName(tagName);
		if (nodes == null || nodes.getLength() == 0) {
			texts.add(null);
			return texts;
		} else {
			for (int i = 0; i < nodes.getLength(); i++) {
				String value = "";
				Node node = nodes.item(i);
				if (node.hasChildNodes()) {
					NodeList nodeList = node.getChildNodes();
					for (int j = 0; j < nodeList.getLength(); j++) {
						if (nodeList.item(j).getNodeValue() != null) {
							// Example: <t> a <b/> c</t> gives "ac"; each child's value is trimmed
							// and joined, and children with no value, such as element b, are
							// skipped.
							value = value.concat(nodeList.item(j)
									.getNodeValue().trim());
						}
					}
					texts.add(value);
				} else {
					// An empty tag such as <t/> yields null, while <t> </t> yields an empty
					// string.
					texts.add(null);
				}
			}
			return texts;
		}
	}

	public NodeList getTagNodes(String tagName) {

		nodes = this.element.getElementsByTagName(tagName);
		if (nodes == null) {
			return null;
		} else {
			return nodes;
		}
	}
}
