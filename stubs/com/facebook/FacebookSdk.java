/*
 * Stand-in for the Facebook SDK's FacebookSdk (the Facebook SDK is not used: it needs Facebook's servers, which are
 * not here). The application context is the running application (StandInContext).
 */
package com.facebook;

import android.content.Context;

import com.google.firebase.StandInContext;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    // Nothing to set up: the stand-ins take the application context from StandInContext.
    public static void sdkInitialize(Context context) {
    }

    public static Context getApplicationContext() {
        return StandInContext.context();
    }
}
