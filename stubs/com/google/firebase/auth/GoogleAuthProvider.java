/*
 * Stand-in for Firebase Auth's GoogleAuthProvider (firebase-auth is not served here). The id token is made by the
 * Google Sign-In stand-in in the format described in AuthCredential.java.
 */
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(@Nullable String idToken, @Nullable String accessToken) {
        return new AuthCredential(idToken);
    }
}
