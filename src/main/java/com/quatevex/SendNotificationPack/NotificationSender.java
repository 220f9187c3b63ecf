package com.quatevex.SendNotificationPack;

/**
 * Body of a send request: the notification data and the device token it goes to, sent as
 * {"data": {...}, "to": "..."}.
 */
public class NotificationSender {
    public Data data;
    public String to;

    public NotificationSender(Data data, String to) {
        this.data = data;
        this.to = to;
    }
}
