/*
 * Describes one video in a package: id, teaser flag, sequence, name, description, download and
 * thumbnail paths, and the package and audience assignment ids it belongs to. It can be built
 * whole through the nine-argument constructor or empty and then filled by setters, which is the
 * route Jackson takes.
 */
package com.torlatec.app.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoDTO implements Serializable {
    private int did;
    /**
     * Read through getIsTeaser and written through setTeaser; the two accessor names differ, so
     * code that looks it up by name must use each one as written.
     */
    private boolean isTeaser;

    /**
     * Stored as given; nothing in this class sorts or checks the order of videos by this value.
     */
    private int sequence;
    private String name;
    private String description;
    private String downloadPath;
    private String thumbnailPath;
    /**
     * Boxed so a video can have no audience assignment (null), matching the same field in
     * PackageDTO and VideoUpdateRequest; packageDid is primitive and reads as 0 when absent.
     */
    private Integer packageToAudienceAssignmentDid;
    private int packageDid;

    /**
     * No-argument constructor leaves every field at its default, so Jackson can create the object
     * before calling the setters.
     */
    public VideoDTO() {
    }

    /**
     * Arguments are assigned in declaration order; since several are strings and several are ints,
     * swapping two of the same type compiles without error and silently mixes fields.
     */
    public VideoDTO(int did, boolean isTeaser, int sequence, String name, String description, String downloadPath, String thumbnailPath, Integer packageToAudienceAssignmentDid, int packageDid) {
        this.did = did;
        this.isTeaser = isTeaser;
        this.sequence = sequence;
        this.name = name;
        this.description = description;
        this.downloadPath = downloadPath;
        this.thumbnailPath = thumbnailPath;
        this.packageToAudienceAssignmentDid = packageToAudienceAssignmentDid;
        this.packageDid = packageDid;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public boolean getIsTeaser() {
        return isTeaser;
    }

    public void setTeaser(boolean teaser) {
        isTeaser = teaser;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public Integer getPackageToAudienceAssignmentDid() {
        return packageToAudienceAssignmentDid;
    }

    public void setPackageToAudienceAssignmentDid(Integer packageToAudienceAssignmentDid) {
        this.packageToAudienceAssignmentDid = packageToAudienceAssignmentDid;
    }

    public int getPackageDid() {
        return packageDid;
    }

    public void setPackageDid(int packageDid) {
        this.packageDid = packageDid;
    }
}
