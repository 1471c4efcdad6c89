/*
 * Guesses whether the device is rooted from the build tags, then from a fixed list of su and
 * Superuser paths.
 */
package com.pelrovo.agent.android.core.utils;

import android.os.Build;

import java.io.File;

public class DeviceUtils {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su"};

    /**
     * A build signed with test keys, or an su binary on the device.
     */
    public static boolean isDeviceRooted() {
        String tags = Build.TAGS;
        // Build.TAGS can be null, hence the check; the first match returns at once.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
