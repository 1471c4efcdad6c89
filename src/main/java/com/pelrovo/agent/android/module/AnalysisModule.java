/*
 * A pluggable agent module that identifies itself through the fields set in init and otherwise
 * only logs its lifecycle. Its start, pause and stop hooks start, pause or stop no collection or
 * timer.
 */
package com.pelrovo.agent.android.module;

import com.pelrovo.agent.android.core.AgentModule;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

public class AnalysisModule extends AgentModule {

    /**
     * 初模块始化基本信息
     */
    @Override
    public void init() {
        // This token differs from the one PelroVoAnalysis sets, so the two modules stay distinct.
        this.appToken = "com.pelrovo.agent.android.module.analysis";
        // The module version is left empty and the description field holds a date-like build tag
        // rather than prose.
        this.moduleVersion = "";
        this.description = "20150915";
        this.displayName = "CRASH模块";
    }

    @Override
    public void start() {
        AgentLogManager.getAgentLog().debug("module analysis started ... ");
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
