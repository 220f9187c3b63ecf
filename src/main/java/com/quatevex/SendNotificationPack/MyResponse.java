/*
 * Reply body from the send endpoint; success holds its integer success field.
 */
package com.quatevex.SendNotificationPack;

public class MyResponse {
    public int success;
}
