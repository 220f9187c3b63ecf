/*
 * Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth is not used: a sign-in needs Google Play
 * services, which are not here). Its sign-in intent opens the stand-in account screen; signing out forgets the
 * account that GoogleSignIn keeps.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, AccountActivity.class);
    }

    public Task<Void> signOut() {
        GoogleSignIn.preferences().edit().remove(GoogleSignIn.ACCOUNT).apply();
        return Tasks.forResult(null);
    }
}
