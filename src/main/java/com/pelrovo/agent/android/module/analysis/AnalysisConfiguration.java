package com.pelrovo.agent.android.module.analysis;

import com.pelrovo.agent.android.core.AgentConfiguration;

/**
 * Holds the host and SSL settings for posting analysis sessions to ANALYSIS_URI.
 */
public class AnalysisConfiguration extends AgentConfiguration {

    //  分析模块的上报地址
    public static final String ANALYSIS_URI = "/mobile/v2/data/sessions";
    public static final int defaultHideTimeSpan = 10;

    /**
     * Volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    volatile static AnalysisConfiguration instance;

    public static AnalysisConfiguration getInstance() {
        if (instance == null) {
            synchronized (AnalysisConfiguration.class) {
                if (instance == null) {
                    instance = new AnalysisConfiguration();
                }
            }
        }
        return instance;
    }

    @Override
    public void init() {
        // Always uses SSL and starts enabled. The host comes from the shared
        // AgentConfiguration.miHost.
        this.host = AgentConfiguration.miHost;
        this.useSsl = true;
        this.enabled = true;
    }
}
