/*
 * Stand-in for Firebase Auth's AuthCredential (com.google.firebase:firebase-auth is not served here, and its sign-in
 * needs Google's auth server). Made by GoogleAuthProvider.getCredential and FacebookAuthProvider.getCredential.
 *
 * Token format: the Google Sign-In and Facebook Login stand-ins make the token strings themselves (the Google id
 * token, the Facebook access token). Such a token carries the account as the plain string "email\nname": the email,
 * one newline, then the display name. FirebaseAuth.signInWithCredential signs in the account with that email
 * (creating it if needed), sets its display name and marks its email verified.
 */
package com.google.firebase.auth;

public class AuthCredential {
    final String token;

    AuthCredential(String token) {
        this.token = token;
    }
}
