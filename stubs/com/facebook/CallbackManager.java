/*
 * Stand-in for Facebook Login's CallbackManager (the Facebook SDK is not used: a sign-in needs Facebook's servers,
 * which are not here). It takes the stand-in account screen's result for the login button that registered with it:
 * an account typed becomes the current token and goes to the callback's onSuccess, a cancel to onCancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.AccountActivity;

public class CallbackManager {
    private int requestCode;
    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(int requestCode, FacebookCallback<LoginResult> callback) {
        this.requestCode = requestCode;
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null || requestCode != this.requestCode) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            AccessToken token = new AccessToken(data.getStringExtra(AccountActivity.EXTRA_EMAIL) + "\n"
                    + data.getStringExtra(AccountActivity.EXTRA_NAME));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
