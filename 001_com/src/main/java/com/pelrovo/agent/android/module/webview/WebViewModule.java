package com.pelrovo.agent.android.module.webview;

import com.pelrovo.agent.android.core.BaseModule;
import com.pelrovo.agent.android.core.utils.logs.AgentLog2;

public class WebViewModule extends BaseModule {
    @Override
    public void init() {
        // init only fills the metadata fields inherited from BaseModule; the lifecycle methods
        // below do nothing but log.
        id = "com.pelrovo.agent.android.module.analysis";
        author = "";
        createTime = "20150915";
        description = "WebView模块";
    }

    @Override
    public void start() {
        AgentLog2.getAgentLog().debug("module analysis started ... ");

    }

    @Override
    public void pause() {
        AgentLog2.getAgentLog().debug("module analysis pause ... ");
    }

    @Override
    public void stop() {
        AgentLog2.getAgentLog().debug("module analysis stop ... ");
    }

    @Override
    public boolean enable() {
        // Always reports the module as disabled, whatever the configuration.
        return false;
    }
}
