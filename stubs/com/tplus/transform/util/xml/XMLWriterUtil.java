// Replacement for the designer platform's XML text writer (not available).
package com.tplus.transform.util.xml;

public class XMLWriterUtil {

    public String getXMLDecl() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    }

    public String startTag(String name) {
        return "<" + name + ">\n";
    }

    public String endTag(String name) {
        return "</" + name + ">\n";
    }

    /** An element holding the escaped value; empty for null. */
    public String tagValue(String name, String value) {
        return "<" + name + ">" + escape(value) + "</" + name + ">\n";
    }

    public String tagWithAttr(String name, String attribute, String value) {
        return "<" + name + " " + attribute + "=\"" + escape(value) + "\"/>\n";
    }

    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
