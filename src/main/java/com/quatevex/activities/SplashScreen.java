/*
 * Shows a splash layout with the status bar hidden, then routes to one of three screens based on
 * two stored boolean flags. The delayed Runnable is kept in a field so that onStop can cancel it
 * and onRestart can post the same Runnable again.
 */
package com.quatevex.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.quatevex.R;
import com.quatevex.utils.Constants;

public class SplashScreen extends AppCompatActivity {
    Handler handler;
    Runnable next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Created on the main thread in onCreate, so the posted Runnable runs on the UI thread.
        handler = new Handler();
        Constants.hideStatusbar(this);
        // After two seconds, a saved login flag opens MainActivity; otherwise a finished tutorial
        // opens LoginScreen; otherwise WelcomeScreen opens. Each path clears the stack and
        // finishes the splash. Leaving the splash stops the wait; coming back starts it again.
        handler.postDelayed(next = new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = getSharedPreferences("SHAREDPREF_TUTORIAL", Context.MODE_PRIVATE);
                // String.valueOf(false) yields the key "false". TutorialScreen sets this key to
                // true in SHAREDPREF_TUTORIAL when the tutorial ends, and a missing key reads as
                // false.
                boolean b_visited = preferences.getBoolean(String.valueOf(false), false);
                SharedPreferences preferences_login = getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
                // The key name is the same, but it is read from the SHAREDPREF file, so the two
                // flags are stored in separate files.
                boolean is_login = preferences_login.getBoolean(String.valueOf(false), false);

                if (is_login) {
                    Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (b_visited) {
                    Intent intent = new Intent(SplashScreen.this, LoginScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(SplashScreen.this, WelcomeScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        }, 2000);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Posts a fresh 2000 ms delay rather than resuming the old one. onStop has already removed
        // any pending run, so only one is queued.
        handler.postDelayed(next, 2000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(next);
    }
}
