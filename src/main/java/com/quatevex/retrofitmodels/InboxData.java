/*
 * Plain data record for one inbox message: its id, the receiver and sender ids, the comment text
 * and a creation time. Public fields, getter and setter pairs and the implicit no-argument
 * constructor suit bean-style mappers.
 */
package com.quatevex.retrofitmodels;

public class InboxData {
    public String id;
    public String recieverID;
    public String senderId;
    public String commentText;
    /**
     * Stored as a raw long; this class fixes no unit or time zone for it.
     */
    public long createdOn;

    public String getRecieverID() {
        return recieverID;
    }

    public void setRecieverID(String recieverID) {
        this.recieverID = recieverID;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
