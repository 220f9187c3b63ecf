package com.quatevex.retrofitmodels;

/**
 * Inspiration post stored under "TodaysInspiration/<id>"; status "A" marks the one to show.
 */
public class TodayData {
    public String postImageUrl;
    public String status;

    public String getPostImageUrl() {
        return postImageUrl;
    }

    public String getStatus() {
        return status;
    }
}
