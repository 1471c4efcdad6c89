package com.blueware.agent.android.tracing;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The trace of what the app is doing now, with the parameters recorded on it.
 */
public class ActivityTrace {
    /**
     * Captures Map<String, String> for Gson, which type erasure would otherwise lose.
     */
    public static final Type STRING_MAP_TYPE = new TypeToken<Map<String, String>>() {
    }.getType();

    /**
     * Values may be any object; TraceMachine locks the trace before writing.
     */
    final Map<String, Object> params = new HashMap<String, Object>();
}
