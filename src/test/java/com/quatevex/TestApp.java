package com.quatevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FcmSendEndpoint;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Shared by the job tests: puts users and data in the stand-in back end and runs the app as a user would. */
public final class TestApp {
    public static final String PASSWORD = "secret12";

    private TestApp() {
    }

    /** Runs the main thread's due work, giving background work (uploads, pictures, HTTP) a moment to post back. */
    public static void idle() {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        idle();
    }

    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher, as Android starts it, and the screen it opens once the splash has passed. */
    public static Activity start() {
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        idleFor(2);
        return next(splash);
    }

    /** Launches the activity that {@code from} started last; fails when it started none. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        return launch(intent);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the app's last toast: its own layout's message, else the plain toast's. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() != null) return text(toast.getView(), R.id.txt);
        return ShadowToast.getTextOfLatestToast();
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** Writes a value at a path of the stand-in database, as the server would hold it. */
    public static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    public static Object get(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** An account with a verified email and an onboarded profile under Users/<key>; extra fields override. */
    public static String user(String email, String alias, Object... fields) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(email, PASSWORD);
        idle();
        auth.getCurrentUser().sendEmailVerification();
        idle();
        auth.signOut();
        String key = FirebaseDatabase.getInstance().getReference("Users").push().getKey();
        Map<String, Object> user = map("id", key, "email", email, "name", alias, "alias", alias, "loginType", "EMAIL_BASED",
                "jobTitle", alias + " job", "cityState", "Austin, TX", "zipcode", "73301", "myMantra", alias + " mantra",
                "profilePicUrl", "", "isUserOnboarded", true, "isPostPrivate", false, "isMentorRequested", false);
        user.putAll(map(fields));
        put("Users/" + key, user);
        return key;
    }

    /**
     * Signs in from the app's start through the log-in screen, past a finished tutorial, with the app's push Client
     * pointed at the local FCM stand-in; returns the screen reached.
     */
    public static Activity signIn(String email) {
        FcmSendEndpoint.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("SHAREDPREF_TUTORIAL", Context.MODE_PRIVATE)
                .edit().putBoolean("false", true).commit();
        Activity login = start();
        type(login.getWindow().getDecorView(), R.id.email_et, email);
        type(login.getWindow().getDecorView(), R.id.password_et, PASSWORD);
        click(login, R.id.continue_btn);
        return next(login);
    }
}
