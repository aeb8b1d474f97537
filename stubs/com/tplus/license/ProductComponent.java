// Replacement for the licence library's product component (not available): one downloadable
// component of a product, found at baseURL joined with relativeURL.
package com.tplus.license;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ProductComponent {
    private int productId;
    private int majorProductVersion;
    private int minorProductVersion;
    private String name;
    private String artifactId;
    private String version;
    private String componentType;
    private String releaseDate;
    private String baseURL;
    private String relativeURL;
    private String dependencyVersion;
    private String dependencyArtifactId;
    private String platform;

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setMajorProductVersion(int majorProductVersion) {
        this.majorProductVersion = majorProductVersion;
    }

    public void setMinorProductVersion(int minorProductVersion) {
        this.minorProductVersion = minorProductVersion;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtifactId() {
        return artifactId;
    }

    public void setArtifactId(String artifactId) {
        this.artifactId = artifactId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getRelativeURL() {
        return relativeURL;
    }

    public void setRelativeURL(String relativeURL) {
        this.relativeURL = relativeURL;
    }

    public String getDependencyVersion() {
        return dependencyVersion;
    }

    public void setDependencyVersion(String dependencyVersion) {
        this.dependencyVersion = dependencyVersion;
    }

    public String getDependencyArtifactId() {
        return dependencyArtifactId;
    }

    public void setDependencyArtifactId(String dependencyArtifactId) {
        this.dependencyArtifactId = dependencyArtifactId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** baseURL and relativeURL joined by one slash. */
    public String getURL() {
        String base = baseURL.endsWith("/") ? baseURL.substring(0, baseURL.length() - 1) : baseURL;
        return base + "/" + (relativeURL.startsWith("/") ? relativeURL.substring(1) : relativeURL);
    }

    /** Of the components with the same artifactId and version, keeps the latest releaseDate. */
    public static List<ProductComponent> removeOlderPacks(List<ProductComponent> components) {
        Map<List<String>, ProductComponent> latest = new LinkedHashMap<List<String>, ProductComponent>();
        for (ProductComponent component : components) {
            List<String> key = Arrays.asList(component.artifactId, component.version);
            ProductComponent kept = latest.get(key);
            if (kept == null || Objects.toString(component.releaseDate, "").compareTo(Objects.toString(kept.releaseDate, "")) > 0) {
                latest.put(key, component);
            }
        }
        return new ArrayList<ProductComponent>(latest.values());
    }
}
