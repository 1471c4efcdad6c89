/*
 * Connection constants for uploading session data: a host with port and the sessions path.
 */
package com.pelrovo.agent.android.module.analysis;

public class AnalysisConstants {
    // host+port
    public final static String ANALYSIS_HOST = "10.128.17.245:8080";

    /**
     * Path returned by AnalysisDataCenter.getSendUri.
     */
    public final static String ANALYSIS_URI = "/mobile/v2/data/sessions";

}
