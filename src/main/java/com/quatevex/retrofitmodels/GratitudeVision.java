/*
 * Holds one feed post in public fields with matching accessors. The author's fields are filled in
 * next to the post's own data. mentorStatus starts as "" rather than null. Equality and hashing
 * depend on id alone, so text, media or author changes never make two copies of a post differ.
 */
package com.quatevex.retrofitmodels;

/**
 * Gratitude or vision post stored under "GratitudeAndVision/<id>", with its author's name,
 * picture, city and mentor status filled in for the feed. createdOn is in seconds. Two posts with
 * the same id are equal, so a HashSet keeps one of each.
 */
public class GratitudeVision {
    public String id;
    public String userId;
    public String postType;
    public String text;
    public String postImageUrl;
    public String postVideUrl;
    /**
     * Read through isVideo() and written through setVideo(); it stays false until set.
     */
    public boolean isVideo;
    public long createdOn;
    public String fullName;
    public String address;
    public String userImageUrl;
    /**
     * A post whose author's status is never set keeps "", so calling methods on it does not throw.
     */
    public String mentorStatus = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPostImageUrl() {
        return postImageUrl;
    }

    public void setPostImageUrl(String postImageUrl) {
        this.postImageUrl = postImageUrl;
    }

    public String getPostVideUrl() {
        return postVideUrl;
    }

    public void setPostVideUrl(String postVideUrl) {
        this.postVideUrl = postVideUrl;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public String getMentorStatus() {
        return mentorStatus;
    }

    public void setMentorStatus(String mentorStatus) {
        this.mentorStatus = mentorStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GratitudeVision that = (GratitudeVision) o;
        // Two posts with null ids are equal as well, so a set keeps only one of them.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id gives 0, as for any other post without an id.
        return id != null ? id.hashCode() : 0;
    }
}
