/*
 * Reports whether external storage is mounted by comparing its state to MEDIA_MOUNTED.
 */
package com.pelrovo.agent.android.core.utils;

import android.os.Environment;

public class StorageUtils {

    public static boolean isSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
