/*
 * Stand-in for Facebook Login's LoginButton (the Facebook SDK is not used: a sign-in needs Facebook's servers, which
 * are not here). A click opens the stand-in account screen from the Activity the button sits in; the registered
 * CallbackManager takes its result.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.AccountActivity;

public class LoginButton extends Button {
    private static final int REQUEST_CODE = 0xFB01;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getContext();
                while (!(context instanceof Activity)) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                Activity activity = (Activity) context;
                activity.startActivityForResult(new Intent(activity, AccountActivity.class), REQUEST_CODE);
            }
        });
    }

    // The stand-in account screen gives the account's name and email whatever is asked.
    public void setReadPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback);
    }
}
