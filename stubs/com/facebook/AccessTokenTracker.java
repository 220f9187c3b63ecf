/*
 * Stand-in for Facebook Login's AccessTokenTracker (the Facebook SDK is not used: a sign-in needs Facebook's servers,
 * which are not here). A tracker hears, on the main thread, each change of the current token in this app run.
 */
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.StandInContext;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> trackers = new ArrayList<>();
    private static Context trackersContext;

    public AccessTokenTracker() {
        synchronized (trackers) {
            if (trackersContext != StandInContext.context()) {
                trackers.clear();
                trackersContext = StandInContext.context();
            }
            trackers.add(this);
        }
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    static void currentAccessTokenChanged(final AccessToken oldAccessToken, final AccessToken currentAccessToken) {
        final List<AccessTokenTracker> listening;
        synchronized (trackers) {
            listening = trackersContext == StandInContext.context() ? new ArrayList<>(trackers) : new ArrayList<AccessTokenTracker>();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (AccessTokenTracker tracker : listening) {
                    tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
                }
            }
        });
    }
}
