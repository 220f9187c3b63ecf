/*
 * Stand-in for Google Sign-In's GoogleSignIn (play-services-auth is not used: a sign-in needs Google Play services,
 * which are not here). The account comes back from the stand-in account screen as the GoogleSignInAccount that
 * play-services-base serves, with "email\nname" as its id token, which the Firebase Auth stand-in's
 * GoogleAuthProvider signs in. The last account signed in is kept in this install's preferences.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandInContext;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

public final class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;
    static final String ACCOUNT = "account";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(AccountActivity.EXTRA_EMAIL) == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        String account = data.getStringExtra(AccountActivity.EXTRA_EMAIL) + "\n" + data.getStringExtra(AccountActivity.EXTRA_NAME);
        preferences().edit().putString(ACCOUNT, account).apply();
        return Tasks.forResult(account(account));
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String account = preferences().getString(ACCOUNT, null);
        return account == null ? null : account(account);
    }

    // The served account's package-private constructor takes (version, id, id token, email, display name, photo,
    // server auth code, expiry in seconds, obfuscated id, granted scopes, given name, family name). The typed account
    // has no picture of its own: its photo is the platform's contact card icon.
    private static GoogleSignInAccount account(String idToken) {
        String email = idToken.substring(0, idToken.indexOf('\n'));
        String name = idToken.substring(idToken.indexOf('\n') + 1);
        String id = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString();
        int space = name.indexOf(' ');
        return new GoogleSignInAccount(1, id, idToken, email, name,
                Uri.parse("android.resource://android/drawable/sym_contact_card"), null,
                System.currentTimeMillis() / 1000 + 3600, id, new ArrayList<Scope>(),
                space < 0 ? name : name.substring(0, space), space < 0 ? null : name.substring(space + 1));
    }

    static SharedPreferences preferences() {
        return StandInContext.context().getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
