/*
 * Holds one device token string in a private field with no accessor.
 */
package com.quatevex.SendNotificationPack;

public class Token {
    private String token;

    public Token(String token) {
        this.token = token;
    }
}
