/*
 * Holds one trace for the whole process; setCurrentTraceParam stores a parameter on it under a
 * lock, and a repeated key replaces the earlier value.
 */
package com.blueware.agent.android.tracing;

/**
 * Keeps the current trace.
 */
public class TraceMachine {
    private static final ActivityTrace currentTrace = new ActivityTrace();

    public static void setCurrentTraceParam(String key, Object value) {
        synchronized (currentTrace) {
            currentTrace.params.put(key, value);
        }
    }
}
