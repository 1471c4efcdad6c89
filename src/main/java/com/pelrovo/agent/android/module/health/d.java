/*
 * Module entry for agent health. init fills the descriptive fields, and start launches the
 * HealthCollector singleton by calling its start directly, so the SaaS and disable checks in
 * startCollector are not applied. pause and stop only write a log line.
 */
package com.pelrovo.agent.android.module.health;

import com.pelrovo.agent.android.core.AgentModule;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

public class d extends AgentModule {

    /**
     * Equals this class's fully qualified name written as a string. Moving or renaming the class
     * requires changing this value too.
     */
    public static final String MODULE_ENTRY_CLASS_NAME = "com.pelrovo.agent.android.module.health.d";

    @Override
    public void init() {
        this.appToken = "com.pelrovo.agent.android.module.analysis";
        this.moduleVersion = "李华";
        this.description = "20151020";
        this.displayName = "探针健康检监控";
    }

    @Override
    public void start() {
        AgentLogManager.getAgentLog().debug("module analysis started ... ");
        HealthCollector.getHealthCollector().start();
    }

    @Override
    public void pause() {
        AgentLogManager.getAgentLog().debug("module analysis pause ... ");
    }

    @Override
    public void stop() {
        AgentLogManager.getAgentLog().debug("module analysis stop ... ");
    }
}
