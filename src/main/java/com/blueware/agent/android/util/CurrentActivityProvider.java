/*
 * Keeps one Activity in a static field so the package can show a result dialog on that Activity's
 * UI thread.
 */
package com.blueware.agent.android.util;

import android.app.Activity;

public class CurrentActivityProvider {
    private static Activity activity = null;

    public static void initContext(Activity currentActivity) {
        activity = currentActivity;
    }

    /**
     * initContext must be called first, since a null activity makes this throw.
     */
    public static void showDialog(String msg) {
        activity.runOnUiThread(new ResultDialogTask(msg));
    }

    static Activity getActivity() {
        return activity;
    }
}
