/*
 * Wraps Android SharedPreferences with one read or write method per value type, plus key check,
 * clear and remove, each taking a Context, a preference file name and a key. Every method opens
 * the file in MODE_PRIVATE on each call. All methods but remove map a null file name to
 * DEFAULT_FILE_NAME, so callers passing null share one file. Writes use commit, which saves
 * synchronously and returns whether it succeeded.
 */
package com.blueware.agent.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    /**
     * File used whenever fileName is null; values written with a null name must be read back with
     * null too.
     */
    private static final String DEFAULT_FILE_NAME = "_default_file_file_name";

    /**
     * Created lazily on the first getInstance call and reused afterwards; the helper has no other
     * fields, so the instance only gives callers a shared entry point.
     */
    private static SharedPreferencesHelper instance = null;

    public static SharedPreferencesHelper getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesHelper();
        }
        return instance;
    }

    /**
     * Returns the commit result, so false means the new value was not saved to storage.
     */
    public boolean putString(Context context, String fileName, String key, String value) {
        if (fileName == null) {
            fileName = DEFAULT_FILE_NAME;
        }
        SharedPreferences prf = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return prf.edit().putString(key, value).commit();
    }

    public boolean putBoolean(Context context, String fileName, String key, boolean value) {
        if (fileName == null) {
            fileName = DEFAULT_FILE_NAME;
        }
        SharedPreferences prf = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return prf.edit().putBoolean(key, value).commit();
    }

    public boolean putFloat(Context context, String fileName, String key, float value) {
        if (fileName == null) {
            fileName = DEFAULT_FILE_NAME;
        }
        SharedPreferences prf = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return prf.edit().putFloat(key, value).commit();
    }

    public boolean putLong(Context context, String fileName, String key, long value) {
        if (fileName == null) {
            fileName = DEFAULT_FILE_NAME;
        }
        SharedPreferences prf = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return prf.edit().putLong(key, value).commit();
    }

    public boolean putInt(Context context, String fileName, String key, int value) {
        if (fileName == null) {
            fileName = DEFAULT_FILE_NAME;
        }
        SharedPreferences prf = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return prf.edit().putInt(key, value).commit();
    }

    /**
     * Returns defValue when the key is absent; a key stored under another type makes the platform
     * throw ClassCastException, and the same holds for the other getters.
     */
    public String getString(Context context, String fileName, String key, String defValue) {
        if (fileName == null) {
            fileName = DEFAULT_FILE_NAME;
        }
        SharedPreferences prf = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return prf.getString(key, defValue);
    }

    public boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
        if (fileName == null) {
            fileName = DEFAULT_FILE_NAME;
        }
        SharedPreferences prf = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return prf.getBoolean(key, defValue);
    }

    public float getFloat(Context context, String fileName, String key, float defValue) {
        if (fileName == null) {
            fileName = DEFAULT_FILE_NAME;
        }
        SharedPreferences prf = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return prf.getFloat(key, defValue);
    }

    public int getInt(Context context, String fileName, String key, int defValue) {
        if (fileName == null) {
            fileName = DEFAULT_FILE_NAME;
        }
        SharedPreferences prf = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return prf.getInt(key, defValue);
    }

    public long getLong(Context context, String fileName, String key, long defValue) {
        if (fileName == null) {
            fileName = DEFAULT_FILE_NAME;
        }
        SharedPreferences prf = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return prf.getLong(key, defValue);
    }

    /**
     * Reports only whether the key is present in the file, whatever its stored type.
     */
    public boolean isExists(Context context, String fileName, String key) {
        if (fileName == null) {
            fileName = DEFAULT_FILE_NAME;
        }
        SharedPreferences prf = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return prf.contains(key);
    }

    /**
     * Removes every key in the file; the commit result is discarded, so callers cannot tell
     * whether the clear was saved.
     */
    public void clear(Context context, String fileName) {
        if (fileName == null) {
            fileName = DEFAULT_FILE_NAME;
        }
        SharedPreferences perf = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        perf.edit().clear().commit();
    }

    /**
     * Here fileName is used as given, with no DEFAULT_FILE_NAME substitution for null, and the
     * commit result is discarded.
     */
    public void remove(Context context, String fileName, String key) {
        SharedPreferences perf = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        perf.edit().remove(key).commit();
    }

}
