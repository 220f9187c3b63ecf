/*
 * Stand-in for Firebase Auth's FacebookAuthProvider (firebase-auth is not served here). The access token is made by
 * the Facebook Login stand-in in the format described in AuthCredential.java.
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(@NonNull String accessToken) {
        return new AuthCredential(accessToken);
    }
}
