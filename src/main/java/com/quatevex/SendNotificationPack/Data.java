/*
 * Holds a notification's title and message as a plain mutable pair; the two-argument constructor
 * fills both, while the empty one leaves them null until the setters run.
 */
package com.quatevex.SendNotificationPack;

public class Data {
    private String Message;
    private String Title;

    public Data(String title, String message) {
        this.Title = title;
        this.Message = message;
    }

    public Data() {
    }

    public String getTitle() {
        return this.Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getMessage() {
        return this.Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }
}
