// Replacement for the designer platform's plugin name and version pair (not available).
package com.tplus.transform.util;

public class NameVersion {
    private final String name;
    private final String version;
    private final String artifactId;

    public NameVersion(String name, String version, String artifactId) {
        this.name = name;
        this.version = version;
        this.artifactId = artifactId;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getArtifactId() {
        return artifactId;
    }
}
