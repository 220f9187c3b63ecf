/*
 * Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served here, and its account service is a server
 * that is not here). Reads and changes this install's account kept by FirebaseAuth. No mail can be sent here: a
 * verification mail counts as sent and its link as followed.
 */
package com.google.firebase.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    private JSONObject account() {
        return FirebaseAuth.accounts().optJSONObject(uid);
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    @NonNull
    public String getProviderId() {
        return "firebase";
    }

    @Nullable
    public String getEmail() {
        return account().optString("email", null);
    }

    @Nullable
    public String getDisplayName() {
        return account().optString("name", null);
    }

    @Nullable
    public Uri getPhotoUrl() {
        // Accounts here have no photo: neither email sign-up nor the sign-in stand-ins' tokens give one.
        return null;
    }

    public boolean isEmailVerified() {
        return account().optBoolean("verified");
    }

    @NonNull
    public Task<Void> sendEmailVerification() {
        return FirebaseAuth.later(() -> {
            FirebaseAuth.change(uid, "verified", true);
            return null;
        });
    }

    @NonNull
    public Task<Void> updatePassword(@NonNull String password) {
        return FirebaseAuth.later(() -> {
            FirebaseAuth.change(uid, "password", password);
            return null;
        });
    }

    @NonNull
    public Task<Void> reload() {
        // The getters read the stored account each time, so there is nothing to fetch.
        return FirebaseAuth.later(() -> null);
    }
}
