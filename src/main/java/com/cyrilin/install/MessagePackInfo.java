package com.cyrilin.install;

import com.tplus.transform.util.StringUtils;

import java.util.Date;
import java.util.Objects;

/**
 * A message pack as read from its message-pack.xml, with its selection, install status and
 * install record. Two packs are equal when group, artifact, version and release (classifier) are.
 */
public class MessagePackInfo extends EntityInfo {

    private long size;
    private boolean selected;
    private String status;
    private String statusText;
    private String installedBy;
    private Date installationDate;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The status text when one is set, else the status itself.
     */
    public String getStatusText() {
        return statusText != null ? statusText : status;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getInstalledBy() {
        return installedBy;
    }

    public void setInstalledBy(String installedBy) {
        this.installedBy = installedBy;
    }

    public Date getInstallationDate() {
        return installationDate;
    }

    public void setInstallationDate(Date installationDate) {
        this.installationDate = installationDate;
    }

    /**
     * Same group, artifact and version, whatever the release.
     */
    public boolean matchesVersion(MessagePackInfo other) {
        // other must not be null. Two null fields count as equal here.
        return Objects.equals(getGroupId(), other.getGroupId())
            && Objects.equals(getArtifactId(), other.getArtifactId())
            && Objects.equals(getVersion(), other.getVersion());
    }

    /**
     * True when the release (classifier) of other is later than the release of this pack.
     */
    public boolean isLaterRelease(MessagePackInfo other) {
        // Releases compare as strings, so the order is lexical. "20140101" is later than
        // "20130507", but "9" would count as later than "10".
        return StringUtils.fixNull(other.getClassifier()).compareTo(StringUtils.fixNull(getClassifier())) > 0;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof MessagePackInfo)) {
            return false;
        }
        MessagePackInfo other = (MessagePackInfo) obj;
        // The release takes part, so two releases of one version are distinct packs. Keep this in
        // step with hashCode.
        return matchesVersion(other) && Objects.equals(getClassifier(), other.getClassifier());
    }

    public int hashCode() {
        // Must use the same four fields as equals, or hashed collections lose packs.
        return Objects.hash(getGroupId(), getArtifactId(), getVersion(), getClassifier());
    }

    public String toString() {
        return getName() + " " + getVersion() + " (Release " + getClassifier() + ")";
    }
}
