/*
 * Stand-in for Facebook Login's LoginManager (the Facebook SDK is not used: a sign-in needs Facebook's servers, which
 * are not here). Logging out clears this install's current token.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
