/*
 * Levels rise with verbosity, so a higher number lets more through. With the default INFO, error,
 * warning and info messages print, while verbose and debug messages are dropped.
 */
package com.pelrovo.agent.android.core.utils.logs;

import android.util.Log;

/**
 * Agent log, written to android.util.Log under one tag. A message is written when its level is
 * at or below the current level.
 */
public class AgentLog {

    public static final int ERROR = 1;
    public static final int WARNING = 2;
    public static final int INFO = 3;
    public static final int VERBOSE = 4;
    public static final int DEBUG = 5;

    private static final String TAG = "PelroVoAgent";

    private int level = INFO;

    public int getLevel() {
        return level;
    }

    public void debug(String message) {
        if (level >= DEBUG) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(TAG, String.valueOf(message));
        }
    }

    public void verbose(String message) {
        if (level >= VERBOSE) {
            Log.v(TAG, String.valueOf(message));
        }
    }

    public void info(String message) {
        if (level >= INFO) {
            Log.i(TAG, String.valueOf(message));
        }
    }

    public void warning(String message) {
        if (level >= WARNING) {
            Log.w(TAG, String.valueOf(message));
        }
    }

    public void error(String message) {
        // ERROR is the lowest level, so errors print at every level from 1 up; only a level of 0
        // or below would silence them.
        if (level >= ERROR) {
            Log.e(TAG, String.valueOf(message));
        }
    }

    public void error(String message, Throwable cause) {
        if (level >= ERROR) {
            // Log.e also writes the throwable's stack trace after the message.
            Log.e(TAG, String.valueOf(message), cause);
        }
    }
}
