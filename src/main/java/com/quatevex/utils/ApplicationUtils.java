/*
 * Helpers reached through one lazily created instance: they read the app's version name, show or
 * hide the soft keyboard for an Activity, and check whether the app is in the foreground. Each
 * method takes the Context it works on, so the instance keeps no per-caller state.
 */
package com.quatevex.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * The Class ApplicationUtils.
 */
public final class ApplicationUtils {
    private static ApplicationUtils instance;
    private String TAG = ApplicationUtils.class.getSimpleName();

    /**
     * Instantiates a new application utils.
     */
    private ApplicationUtils() {

    }

    /**
     * Gets the single instance of ApplicationUtils.
     *
     * @return single instance of ApplicationUtils
     */
    public static synchronized ApplicationUtils getInstance() {
        // Because the method is synchronized on the class, the null check and assignment happen
        // together, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new ApplicationUtils();

        }
        return instance;
    }


    /**
     * Gets the version name.
     *
     * @param context the context
     * @return the version name
     */
    public String getVersionName(Context context) {
        // Returned when the package manager cannot find this package, since that exception is
        // caught and ignored.
        String versionName = "1.0"; // default;
        PackageInfo pInfo;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * This method is used for show and hide keyboard in activity.
     *
     * @param context the context
     * @param isOpen  the is open
     */
    public void showHideKeyboard(Context context, boolean isOpen) {
        try {
            // Both branches cast context to Activity to find the focused view; any exception, such
            // as a ClassCastException for a non-Activity context, is printed and the keyboard is
            // left as it is.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            if (isOpen) {
                imm.showSoftInput(((Activity) context).getCurrentFocus(), InputMethodManager
                        .SHOW_IMPLICIT);
            } else {
                // Hiding needs a focused view with a window token; without one, or when no input
                // is accepting text, nothing is done.
                if (imm.isAcceptingText() && ((Activity) context).getCurrentFocus() != null &&
                        ((Activity) context).getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
                            .getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check activity foreground.
     *
     * @param context the context
     * @return true, if successful
     */
    public boolean checkActivityForeground(Context context) {
        boolean isForegroundApp = false;
        ActivityManager _actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Above KITKAT_WATCH (API 20), this scans running processes for one at foreground
        // importance whose package list holds this package, and returns true at the first match.
        // Older versions instead compare the package of the top activity in the most recent task.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> pids = _actManager.getRunningAppProcesses();
            for (int j = 0; j < pids.size(); j++) {
                if (pids.get(j).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : pids.get(j).pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = _actManager.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (!taskInfo.isEmpty()) {
                if (taskInfo.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                    isForegroundApp = true;
                }
            }
        }
        return isForegroundApp;
    }
}
