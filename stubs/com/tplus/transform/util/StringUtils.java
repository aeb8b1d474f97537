// Replacement for the designer platform's string helpers (not available).
package com.tplus.transform.util;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern PROPERTY = Pattern.compile("\\$\\{([^}]+)\\}");

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static String fixNull(String text) {
        return text == null ? "" : text;
    }

    /** The text between the first start and the next end after it (to the end when none). */
    public static String midStr(String text, String start, String end) {
        int from = text.indexOf(start);
        if (from == -1) {
            return "";
        }
        from += start.length();
        int to = text.indexOf(end, from);
        return to == -1 ? text.substring(from) : text.substring(from, to);
    }

    /** The text after the first separator, or the whole text when there is none. */
    public static String rightStr(String text, String separator) {
        int index = text.indexOf(separator);
        return index == -1 ? text : text.substring(index + separator.length());
    }

    /** The text after the last separator, or the whole text when there is none. */
    public static String lastRightStr(String text, String separator) {
        int index = text.lastIndexOf(separator);
        return index == -1 ? text : text.substring(index + separator.length());
    }

    /** Replaces each ${name} with its property; unknown names stay as they are. */
    public static String replacePropertyInString(String text, Properties props) {
        Matcher matcher = PROPERTY.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String value = props.getProperty(matcher.group(1), matcher.group());
            matcher.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
