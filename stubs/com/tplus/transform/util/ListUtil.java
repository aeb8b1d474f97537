// Replacement for the designer platform's list helper (not available).
package com.tplus.transform.util;

import java.util.List;

public class ListUtil {
    /** One element a line. */
    public static String listToString(List<?> list) {
        StringBuilder text = new StringBuilder();
        for (Object element : list) {
            text.append(element).append('\n');
        }
        return text.toString();
    }
}
