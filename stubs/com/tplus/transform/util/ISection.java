// Replacement for the designer platform's settings section (not available).
package com.tplus.transform.util;

public interface ISection {
    String getKeyValue(String key, String defaultValue);

    /** Sets the key; a null value removes it. */
    void addKeyValue(String key, String value);
}
