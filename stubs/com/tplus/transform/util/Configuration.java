// Replacement for the designer platform's named settings (not available).
package com.tplus.transform.util;

public interface Configuration {
    String getName();
}
