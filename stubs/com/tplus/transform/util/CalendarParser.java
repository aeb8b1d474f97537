// Replacement for the designer platform's date parser (not available); reads what
// CalendarFormatter writes with the same pattern.
package com.tplus.transform.util;

import java.text.ParseException;
import java.util.Date;

public class CalendarParser {

    public static Date parseAsDate(String format, String text) {
        try {
            return CalendarFormatter.toSimpleDateFormat(format).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Invalid date " + text + " for " + format, e);
        }
    }
}
