/*
 * Stand-in support, not part of any Firebase SDK: the Firebase stand-ins in stubs/ (database, auth, storage,
 * instance id) and the sign-in stand-ins keep this install's data under the app's files and need the application
 * Context, which Firebase's own SDKs take from their init provider. This gives the running application.
 */
package com.google.firebase;

import android.content.Context;

public final class StandInContext {
    private StandInContext() {
    }

    public static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
