// Replacement for the designer platform's version number (not available): dotted numbers
// major.minor.patch, a part that is not a number counting as 0.
package com.tplus.transform.util;

public class Version {
    private final int[] parts = new int[3];

    public Version(String version) {
        String[] split = StringUtils.fixNull(version).trim().split("\\.");
        for (int i = 0; i < parts.length && i < split.length; i++) {
            try {
                parts[i] = Integer.parseInt(split[i].replaceAll("\\D.*", ""));
            } catch (NumberFormatException e) {
                parts[i] = 0;
            }
        }
    }

    public int getMajorVersion() {
        return parts[0];
    }

    public int getMinorVersion() {
        return parts[1];
    }

    /** Compares major and minor, and the patch too when withPatch is set. */
    public int compareTo(Version other, boolean withPatch) {
        for (int i = 0; i < (withPatch ? 3 : 2); i++) {
            if (parts[i] != other.parts[i]) {
                return Integer.compare(parts[i], other.parts[i]);
            }
        }
        return 0;
    }
}
