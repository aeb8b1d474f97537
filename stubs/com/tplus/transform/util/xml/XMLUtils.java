// Replacement for the designer platform's DOM helpers (not available).
package com.tplus.transform.util.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLUtils {

    public static Document createDocument(InputStream in) throws SAXException, IOException, ParserConfigurationException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }

    public static Document createDocument(String fileName) throws SAXException, IOException, ParserConfigurationException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
    }

    /** The first direct child element with that tag, or null. */
    public static Element getSingleChildElement(Element parent, String tagName) {
        NodeList children = getChildElementsByTagName(parent, tagName);
        return children.getLength() == 0 ? null : (Element) children.item(0);
    }

    /** The trimmed text of the first direct child element with that tag, or null when absent. */
    public static String getSingleChildElementValue(Element parent, String tagName) {
        Element child = getSingleChildElement(parent, tagName);
        return child == null ? null : child.getTextContent().trim();
    }

    /** The direct child elements with that tag, in document order. */
    public static NodeList getChildElementsByTagName(Element parent, String tagName) {
        final List<Node> elements = new ArrayList<Node>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && tagName.equals(((Element) child).getTagName())) {
                elements.add(child);
            }
        }
        return new NodeList() {
            public Node item(int index) {
                return index < elements.size() ? elements.get(index) : null;
            }

            public int getLength() {
                return elements.size();
            }
        };
    }
}
