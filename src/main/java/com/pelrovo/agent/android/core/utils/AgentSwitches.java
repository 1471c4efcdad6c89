package com.pelrovo.agent.android.core.utils;

/**
 * Turns a kind of monitoring on or off for the whole agent.
 */
public class AgentSwitches {
    /**
     * Plain statics, not volatile, so a change made on another thread may be seen late.
     */
    public static boolean SWITCH_ANR = true;
    public static boolean SWITCH_HTTP = true;
}
