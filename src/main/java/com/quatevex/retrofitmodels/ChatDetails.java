/*
 * Holds one message as public fields that callers may set directly or through the setters. chatID
 * has a setter but no getter. There is no equals or hashCode, so two instances match only when
 * they are the same object. createdOn defaults to 0 until set.
 */
package com.quatevex.retrofitmodels;

/**
 * One message of the zone or a private chat, joined with its author's alias, picture and mentor
 * status for display.
 */
public class ChatDetails {
    public String chatID;
    public String userId;
    public String commentText;
    public long createdOn;
    public String alias;
    public String profilePicUrl;
    /**
     * Starts null; unlike GratitudeVision, there is no "" default.
     */
    public String mentorStatus;

    public void setChatID(String chatID) {
        this.chatID = chatID;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public String getMentorStatus() {
        return mentorStatus;
    }

    public void setMentorStatus(String mentorStatus) {
        this.mentorStatus = mentorStatus;
    }
}
