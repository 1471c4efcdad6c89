package com.pelrovo.agent.android.core.utils;

import com.blueware.agent.android.util.AgentConfig;

/**
 * Where the agent uploads. The host app may point these at another collector before it starts
 * the agent.
 */
public class AgentConstants {
    public static final String SDK_VERSION = "1.0";

    /**
     * Not final, so the host app can set another collector host before it starts the agent.
     */
    public static String SEND_COMMON_HOST = AgentConfig.SEND_DATA_HOST;

    /**
     * Set to false to upload without SSL.
     */
    public static boolean SEND_USE_SSL = true;

    /**
     * Path of the connect request on the collector host.
     */
    public static final String CONNECT_URI = "/mobile/v2/connect";
}
