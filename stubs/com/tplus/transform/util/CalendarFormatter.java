// Replacement for the designer platform's date formatter (not available). Patterns use %Y year,
// %M month, %D day, %h hour, %m minute, %s second and %z zone offset.
package com.tplus.transform.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarFormatter {

    public static String format(String format, Date date) {
        return toSimpleDateFormat(format).format(date);
    }

    static SimpleDateFormat toSimpleDateFormat(String format) {
        String[] fields = {"yyyy", "MM", "dd", "HH", "mm", "ss", "XXX"};
        StringBuilder pattern = new StringBuilder();
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            int field = c == '%' && i + 1 < format.length() ? "YMDhmsz".indexOf(format.charAt(i + 1)) : -1;
            if (field >= 0) {
                pattern.append(fields[field]);
                i++;
            } else if (c == '\'') {
                pattern.append("''");
            } else if (Character.isLetter(c)) {
                pattern.append('\'').append(c).append('\'');
            } else {
                pattern.append(c);
            }
        }
        return new SimpleDateFormat(pattern.toString());
    }
}
