/*
 * Stand-in for firebase-iid's FirebaseInstanceId (a device token needs Google Play services, which is not here):
 * gives this install a random token that lasts, kept in the app's SharedPreferences.
 */
package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.firebase.StandInContext;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        SharedPreferences prefs = StandInContext.context().getSharedPreferences("stand_in_instance_id", 0);
        String token = prefs.getString("token", null);
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            token = hex.toString();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
