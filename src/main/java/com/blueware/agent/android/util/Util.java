package com.blueware.agent.android.util;

import java.util.Random;

/**
 * Small helpers the instrumentation shares.
 */
public class Util {
    private static final RandomHolder random = new RandomHolder();

    /**
     * The calling thread's own generator.
     */
    public static Random getRandom() {
        return random.get();
    }

    /**
     * The throwable and its causes with their stack frames, leaving out the agent's own frames.
     */
    public static String getSanitizedStackTrace(Throwable throwable) {
        StringBuilder trace = new StringBuilder();
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t != throwable) {
                trace.append("Caused by: ");
            }
            // Appends the throwable's toString, which is its class name followed by its message.
            trace.append(t).append('\n');
            for (StackTraceElement frame : t.getStackTrace()) {
                // Drops every frame whose class is under the agent's own package prefix. The
                // "Caused by" header lines are kept.
                if (!frame.getClassName().startsWith("com.blueware.agent.android.")) {
                    trace.append("\tat ").append(frame).append('\n');
                }
            }
            // Stops the walk when a getCause override returns the throwable itself.
            if (t.getCause() == t) {
                break;
            }
        }
        return trace.toString();
    }
}
