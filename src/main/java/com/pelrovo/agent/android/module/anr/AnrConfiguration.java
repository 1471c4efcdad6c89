/*
 * Supplies the ANR module's upload settings: init takes the server host from the shared agent
 * configuration, turns the module on and selects SSL, while the upload path and cache store name
 * are constants. One lazily created instance is shared through getInstance.
 */
package com.pelrovo.agent.android.module.anr;

import com.pelrovo.agent.android.core.AgentConfiguration;

/**
 * Configuration about anr actions.
 */
public class AnrConfiguration extends AgentConfiguration {

    static volatile AnrConfiguration instance;
    public static final String ANR_SEND_URI = "/mobile/v2/data/anrs";//anr http 请求url地址
    public static final String ANR_CACHE_STORE = "ooneapm_anr_cache";

    @Override
    public void init() {
        host = AgentConfiguration.miHost;
        enabled = true;
        useSsl = true;
    }

    public static AnrConfiguration getInstance() {
        if (instance == null) {
            synchronized (AnrConfiguration.class) {
                if (instance == null) {
                    instance = new AnrConfiguration();
                }
            }
        }
        return instance;
    }


}
