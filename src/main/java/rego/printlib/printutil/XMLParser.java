package rego.printlib.printutil;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the printer table printers.xml, which ships on the class path beside this class. Its
 * "config" section holds the model list and each model's settings, its "commands" section each
 * model's command strings; SetParserType picks the section (commands by default).
 */
public class XMLParser {

	public enum ParserType {
		PT_CONFIG("config"), PT_COMMAND("commands");

		private final String section;

		ParserType(String section) {
			this.section = section;
		}
	}

	private static Document mDocument;
	private ParserType mType = ParserType.PT_COMMAND;

	public void SetParserType(ParserType type) {
		mType = type;
	}

	/** Text of child node of the element (a model name), or null when either is missing. */
	public String GetXMLText(String element, String node) {
		Element parent = child(section(), element);
		Element value = parent == null ? null : child(parent, node);
		return value == null ? null : value.getTextContent().trim();
	}

	/** The attribute at index of every tag element, e.g. the model names of the "print" list. */
	public ArrayList<String> GetXMLAttribute(String tag, int index) {
		ArrayList<String> result = new ArrayList<String>();
		Element section = section();
		if (section == null)
			return result;
		NodeList list = section.getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++) {
			Node attribute = list.item(i).getAttributes().item(index);
			if (attribute != null)
				result.add(attribute.getNodeValue());
		}
		return result;
	}

	private Element section() {
		Document document = document();
		return document == null ? null : child(document.getDocumentElement(), mType.section);
	}

	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(name))
				return (Element) n;
		}
		return null;
	}

	private static synchronized Document document() {
		if (mDocument == null) {
			try (InputStream in = XMLParser.class.getResourceAsStream("printers.xml")) {
				mDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} catch (Exception e) {
				Log.e("REGOLIB", "printers.xml: " + e);
			}
		}
		return mDocument;
	}
}
