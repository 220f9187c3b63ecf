/*
 * Holds one inbox row as five public string fields, each with a getter that returns it and a
 * setter that replaces it without checks, so any field stays null until it is set.
 */
package com.quatevex.retrofitmodels;

/**
 * Inbox row: the conversation partner's id, name, picture and mentor status with the last message.
 */
public class InboxResponse {
    public String reciverId;
    public String username;
    public String userImage;
    public String commentText;
    /**
     * Starts null here, unlike the mentorStatus of UserData, which starts as an empty string.
     */
    public String mentorStatus;

    public String getReciverId() {
        return reciverId;
    }

    public void setReciverId(String reciverId) {
        this.reciverId = reciverId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public String getMentorStatus() {
        return mentorStatus;
    }

    public void setMentorStatus(String mentorStatus) {
        this.mentorStatus = mentorStatus;
    }
}
