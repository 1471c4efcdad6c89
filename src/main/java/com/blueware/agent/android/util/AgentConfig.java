/*
 * Holds agent-wide settings as static fields: collector hosts, a base station query switch,
 * execution time bounds, and flags for special data filtering and HTTP header capture.
 */
package com.blueware.agent.android.util;

public class AgentConfig {
    public static final String SEND_DATA_HOST = "collector.example";

    public static final String CRASH_HOST = "collector.example";

    public static final String SUPPORT_EMAIL = "support@collector.example";

    public static String BASESTATION_URL = "http://10.128.7.53:9090/querybs.do?";
    /**
     * Not final, so base station lookups can be switched on at runtime; they are off by default.
     */
    public static boolean ENABLE_BASESTATION = false;

    public static final String ObfuscatorKey = "OBFUSCATOR_KEY_PLACEHOLDER";
    public static final double MAX_EXEUSIVE_TIME = 600;
    public static final double MIN_EXEUSIVE_TIME = -1;
    public static final boolean USE_SPECIAL_DATA_FILTER = true;

    /**
     * 是否收集HTTP请求头
     */
    public static boolean IS_COLLECT_HTTP_HEADER = false;
}
