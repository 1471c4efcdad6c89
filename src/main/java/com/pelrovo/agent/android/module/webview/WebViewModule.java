/*
 * Module entry for WebView. init only fills the descriptive fields, and start, pause and stop each
 * write a debug log line without starting any collector or other work.
 */
package com.pelrovo.agent.android.module.webview;

import com.pelrovo.agent.android.core.AgentModule;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

public class WebViewModule extends AgentModule {

    @Override
    public void init() {
        this.appToken = "com.pelrovo.agent.android.module.analysis";
        this.moduleVersion = "";
        this.description = "20150915";
        this.displayName = "WebView模块";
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
