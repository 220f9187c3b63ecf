/*
 * Stand-in for Facebook Login's AccessToken (the Facebook SDK is not used: a sign-in needs Facebook's servers, which
 * are not here). The token string is "email\nname" of the account typed on the stand-in account screen, which the
 * Firebase Auth stand-in's FacebookAuthProvider signs in. The current token is kept in this install's preferences.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.StandInContext;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AccessToken {
    private static final String TOKEN = "token";
    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        String token = preferences().getString(TOKEN, null);
        return token == null ? null : new AccessToken(token);
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = getCurrentAccessToken();
        String oldToken = old == null ? null : old.token;
        String newToken = accessToken == null ? null : accessToken.token;
        if (oldToken == null ? newToken == null : oldToken.equals(newToken)) {
            return;
        }
        preferences().edit().putString(TOKEN, newToken).apply();
        AccessTokenTracker.currentAccessTokenChanged(old, accessToken);
    }

    public String getToken() {
        return token;
    }

    // Tokens of the stand-in do not expire.
    public boolean isExpired() {
        return false;
    }

    String email() {
        return token.substring(0, token.indexOf('\n'));
    }

    String name() {
        return token.substring(token.indexOf('\n') + 1);
    }

    String userId() {
        return UUID.nameUUIDFromBytes(email().getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static SharedPreferences preferences() {
        return StandInContext.context().getSharedPreferences("facebook_login", Context.MODE_PRIVATE);
    }
}
