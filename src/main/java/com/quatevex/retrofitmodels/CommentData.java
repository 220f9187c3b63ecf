/*
 * Holds one comment in public fields with matching accessors. Equality and hashing use only id, so
 * two copies of the same comment with different names or text still count as one in sets, maps and
 * List.contains.
 */
package com.quatevex.retrofitmodels;

/**
 * Comment stored under "FeedComments/<postId>/<id>", joined with its author's name, picture, city
 * and mentor status for display.
 */
public class CommentData {
    public String id;
    public String postId;
    public String userId;
    public String commentText;
    public long createdOn;
    public String name;
    public String profie_pic;
    public String cityState;
    public String is_mentor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfie_pic() {
        return profie_pic;
    }

    public void setProfie_pic(String profie_pic) {
        this.profie_pic = profie_pic;
    }

    public String getCityState() {
        return cityState;
    }

    public void setCityState(String cityState) {
        this.cityState = cityState;
    }

    public String getIs_mentor() {
        return is_mentor;
    }

    public void setIs_mentor(String is_mentor) {
        this.is_mentor = is_mentor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CommentData that = (CommentData) o;
        // Only id is compared; two comments whose ids are both null are also equal.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal ids give equal hashes, and a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }
}
