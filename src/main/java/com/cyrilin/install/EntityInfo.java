/*
 * Holds the coordinates, packaging, classifier, description, file name and dependency list of one
 * distributed entity as mutable bean properties; setters store their argument as given with no
 * checks, and every field except the dependency list starts null.
 */
package com.cyrilin.install;

import java.util.ArrayList;
import java.util.List;

/**
 * Maven-like description of a distributed entity: its coordinates, packaging, file and
 * dependencies.
 */
public class EntityInfo {

    private String name;
    private String groupId;
    private String artifactId;
    private String version;
    private String packaging;
    /**
     * MessagePackInfo reads this as the pack's release and compares it as a string, passing null
     * through StringUtils.fixNull.
     */
    private String classifier;
    private String description;
    private String fileName;
    /**
     * Created with the object and never reassigned, so it is never null; it is a raw list, and the
     * tests put EntityInfo and MessagePackInfo elements in it and cast them back.
     */
    private List dependencies = new ArrayList();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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

    public String getPackaging() {
        return packaging;
    }

    public void setPackaging(String packaging) {
        this.packaging = packaging;
    }

    public String getClassifier() {
        return classifier;
    }

    public void setClassifier(String classifier) {
        this.classifier = classifier;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns the live list, so callers add dependencies to it directly.
     */
    public List getDependencies() {
        return dependencies;
    }
}
