package com.pelrovo.agent.android.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  data cache operation
 * 
 */
public class PreferenceUtils {
    /**
     * This file is used whenever cacheFileName is null.
     */
    private static final String DEFAULT_CACHE_FILE_NAME = "_default_pelrovo_cache_file_name";

    /**
     * save String type data
     */
    public static boolean putString(Context context, String cacheFileName, String key, String value) {
        // commit writes synchronously and returns whether the write succeeded, so every put blocks
        // the calling thread until the write is done.
        return getSharedPreference(context, cacheFileName).edit().putString(key, value).commit();
    }

    /**
     * save boolean type data
     */
    public static boolean putBoolean(Context context, String cacheFileName, String key, boolean value) {
        return getSharedPreference(context, cacheFileName).edit().putBoolean(key, value).commit();
    }

    /**
     * save float type data
     */
    public static boolean putFloat(Context context, String cacheFileName, String key, float value) {
        return getSharedPreference(context, cacheFileName).edit().putFloat(key, value).commit();
    }

    /**
     * save long type data
     */
    public static boolean putLong(Context context, String cacheFileName, String key, long value) {
        return getSharedPreference(context, cacheFileName).edit().putLong(key, value).commit();
    }

    /**
     * save int type data
     */
    public static boolean putInt(Context context, String cacheFileName, String key, int value) {
        return getSharedPreference(context, cacheFileName).edit().putInt(key, value).commit();
    }

    /**
     * get String type data
     * 
     * @param defValue
     *            default return value
     */
    public static String getString(Context context, String cacheFileName, String key, String defValue) {
        // SharedPreferences throws ClassCastException if the key was stored with a different type.
        // The same applies to the other getters.
        return getSharedPreference(context, cacheFileName).getString(key, defValue);
    }

    /**
     * get boolean type data
     * 
     * @param defValue
     *            default return value
     */
    public static boolean getBoolean(Context context, String cacheFileName, String key, boolean defValue) {
        return getSharedPreference(context, cacheFileName).getBoolean(key, defValue);
    }

    /**
     * get float type data
     * 
     * @param defValue
     *            default return value
     */
    public static float getFloat(Context context, String cacheFileName, String key, float defValue) {
        return getSharedPreference(context, cacheFileName).getFloat(key, defValue);
    }

    /**
     * get int type data
     * 
     * @param defValue
     *            default return value
     */
    public static int getInt(Context context, String cacheFileName, String key, int defValue) {
        return getSharedPreference(context, cacheFileName).getInt(key, defValue);
    }

    /**
     * get long type data
     * 
     * @param defValue
     *            default return value
     */
    public static long getLong(Context context, String cacheFileName, String key, long defValue) {
        return getSharedPreference(context, cacheFileName).getLong(key, defValue);
    }

    /**
     * Returns true whatever type the stored value has.
     */
    public static boolean isExists(Context context, String cacheFileName, String key) {
        return getSharedPreference(context, cacheFileName).contains(key);
    }

    /**
     * clear the cache
     */
    public static void clear(Context context, String cacheFileName) {
        // A null name clears the default file.
        context
                .getSharedPreferences(cacheFileName == null ? DEFAULT_CACHE_FILE_NAME : cacheFileName,
                        Context.MODE_PRIVATE)
                .edit()
                .clear()
                .commit();
    }

    /**
     * remove a cached value
     */
    public static void remove(Context context, String cacheFileName, String key) {

        getSharedPreference(context, cacheFileName).edit().remove(key)
        .commit();
    }

    /**
     * Every file is opened MODE_PRIVATE, and a null name maps to DEFAULT_CACHE_FILE_NAME.
     */
    public static SharedPreferences getSharedPreference(Context context, String cacheFileName) {
        return context.getSharedPreferences(cacheFileName == null ? DEFAULT_CACHE_FILE_NAME : cacheFileName,
                Context.MODE_PRIVATE);

    }
}
