/*
 * Stand-in for the Places SDK's Places (the served Places artifacts lack the autocomplete the app calls, and a search
 * needs Google's Places server, which is not here). The stand-in autocomplete screen needs no client or key.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static boolean initialized;

    private Places() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static void createClient(Context context) {
    }
}
