/*
 * Parses an XML string into a DOM and reads text values out of it by tag name.
 */
package network.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlParser {

    public Document parse(String xml) throws Exception {
        // Uses a fresh default factory on every call. Malformed XML throws, and the exception
        // surfaces through throws Exception.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /**
     * The text of the element's first child of that tag, or an empty string when there is none.
     */
    public String getValue(Element element, String tag) {
        // Matches descendants at any depth in document order, so item(0) is the first such element
        // anywhere below. getTextContent joins all text beneath it, so
        // <SubCatImage>x.png</SubCatImage> gives x.png.
        NodeList nodes = element.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
    }
}
