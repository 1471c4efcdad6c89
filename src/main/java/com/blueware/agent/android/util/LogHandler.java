/*
 * Bridge handler that writes each message from JavaScript to the agent log at info level; it takes
 * no lock and never replies.
 */
package com.blueware.agent.android.util;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

class LogHandler implements PelrovoWebViewClient.WVJBHandler {
    final PelrovoWebViewClient client;

    LogHandler(PelrovoWebViewClient client) {
        this.client = client;
    }

    @Override
    public void request(Object message, PelrovoWebViewClient.WVJBResponseCallback callback) {
        AgentLogManager.getAgentLog().info("log from javascript:" + String.valueOf(message));
    }
}
