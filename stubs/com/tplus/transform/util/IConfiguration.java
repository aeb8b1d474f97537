// Replacement for the designer platform's settings file (not available).
package com.tplus.transform.util;

import java.io.IOException;

public interface IConfiguration {
    /** The named section, created when missing. */
    ISection getSection(String name);

    void save() throws IOException;
}
