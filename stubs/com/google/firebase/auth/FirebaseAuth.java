/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth is not served here, and its sign-in service
 * is a server that is not here). Keeps this install's accounts (uid, email, password, display name, verified flag)
 * and the signed-in uid in the app's SharedPreferences, so both survive app restarts until signOut. Tasks complete
 * on the main thread after the call returns, as Firebase's do. Credentials: see AuthCredential.java.
 */
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.StandInContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.concurrent.Callable;

public class FirebaseAuth {
    private static final String NO_USER =
            "There is no user record corresponding to this identifier. The user may have been deleted.";
    private static final FirebaseAuth instance = new FirebaseAuth();

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    @NonNull
    public static FirebaseAuth getInstance() {
        return instance;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        String uid = prefs().getString("current", null);
        return uid == null || !accounts().has(uid) ? null : new FirebaseUser(uid);
    }

    @NonNull
    public Task<AuthResult> createUserWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        // Only emptiness is checked here, and only for email sign-up and sign-in: Firebase Auth
        // also rejects a malformed email and a password shorter than six characters, both of which
        // this stub accepts.
        checkGiven(email, password);
        return later(() -> {
            JSONObject accounts = accounts();
            if (find(accounts, email) != null) {
                // Failures in these tasks are plain Exceptions that carry Firebase's message,
                // where Firebase Auth fails with FirebaseAuthException subclasses such as
                // FirebaseAuthUserCollisionException here, so a caller that tests the exception's
                // type finds no match.
                throw new Exception("The email address is already in use by another account.");
            }
            String uid = newUid(accounts);
            accounts.put(uid, new JSONObject().put("email", email).put("password", password));
            save(accounts);
            return signIn(uid);
        });
    }

    @NonNull
    public Task<AuthResult> signInWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        checkGiven(email, password);
        return later(() -> {
            JSONObject accounts = accounts();
            String uid = find(accounts, email);
            if (uid == null) {
                throw new Exception(NO_USER);
            }
            if (!password.equals(accounts.getJSONObject(uid).optString("password", null))) {
                throw new Exception("The password is invalid or the user does not have a password.");
            }
            return signIn(uid);
        });
    }

    @NonNull
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        return later(() -> {
            String token = credential.token;
            int cut = token == null ? -1 : token.indexOf('\n');
            if (cut < 1) {
                throw new Exception("The supplied auth credential is malformed or has expired.");
            }
            JSONObject accounts = accounts();
            String uid = find(accounts, token.substring(0, cut));
            if (uid == null) {
                uid = newUid(accounts);
                accounts.put(uid, new JSONObject().put("email", token.substring(0, cut)));
            }
            accounts.getJSONObject(uid).put("name", token.substring(cut + 1)).put("verified", true);
            save(accounts);
            return signIn(uid);
        });
    }

    @NonNull
    public Task<Void> sendPasswordResetEmail(@NonNull String email) {
        // No mail can be sent here; the address is checked as the service checks it.
        return later(() -> {
            if (find(accounts(), email) == null) {
                throw new Exception(NO_USER);
            }
            return null;
        });
    }

    public void signOut() {
        prefs().edit().remove("current").apply();
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        // The app never adds a listener, so none is kept and none notified.
    }

    private static void checkGiven(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }

    private static AuthResult signIn(String uid) {
        prefs().edit().putString("current", uid).apply();
        return new AuthResult() {
        };
    }

    private static String find(JSONObject accounts, String email) {
        for (Iterator<String> uids = accounts.keys(); uids.hasNext(); ) {
            String uid = uids.next();
            if (email.equalsIgnoreCase(accounts.optJSONObject(uid).optString("email"))) {
                return uid;
            }
        }
        return null;
    }

    private static String newUid(JSONObject accounts) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        String uid;
        do {
            StringBuilder made = new StringBuilder();
            while (made.length() < 28) {
                made.append(chars.charAt(random.nextInt(chars.length())));
            }
            uid = made.toString();
        } while (accounts.has(uid));
        return uid;
    }

    private static SharedPreferences prefs() {
        return StandInContext.context().getSharedPreferences("firebase_auth_standin", Context.MODE_PRIVATE);
    }

    static JSONObject accounts() {
        try {
            return new JSONObject(prefs().getString("accounts", "{}"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void save(JSONObject accounts) {
        prefs().edit().putString("accounts", accounts.toString()).apply();
    }

    static void change(String uid, String key, Object value) throws JSONException {
        JSONObject accounts = accounts();
        accounts.getJSONObject(uid).put(key, value);
        save(accounts);
    }

    /** Runs the work on the main thread after the caller returns and completes the task with its outcome. */
    static <T> Task<T> later(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
