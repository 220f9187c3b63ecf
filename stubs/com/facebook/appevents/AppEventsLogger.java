/*
 * Stand-in for the Facebook SDK's AppEventsLogger (the Facebook SDK is not used: app events go to Facebook's servers,
 * which are not here). With no server to report to, activating the app logs nothing.
 */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context) {
    }
}
