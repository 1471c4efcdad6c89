/*
 * Describes the analysis module's registration data, and its lifecycle methods only write debug
 * log lines. Its id differs from the one AnalysisModule registers, and enable() returns false
 * unconditionally.
 */
package com.pelrovo.agent.android.module;

import com.pelrovo.agent.android.core.BaseModule;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

/**
 * 模块：分析模块
 */
public class AnalysisModuleInfo extends BaseModule {


    @Override
    public void init() {
        super.id = "com.pelrovo.agent.android.module.analysis";
        super.author = "";
        super.createTime = "20150915";
        super.description = "CRASH模块";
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

    @Override
    public boolean enable() {
        return false;
    }
}
