/*
 * Bridge handler that writes each message from page JavaScript to the agent log at info level. It
 * never answers through the callback.
 */
package com.blueware.agent.android.util.performance;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

class LogMessageHandler  implements PelrovoWebViewClientApiImpl.WVJBHandler
{

	final PelrovoWebViewClientApiImpl owner;

    LogMessageHandler(PelrovoWebViewClientApiImpl owner)
    {
        super();
        this.owner = owner;
        
    }

	public void request(Object data, PelrovoWebViewClientApiImpl.WVJBResponseCallback callback)
	{
		// String concatenation prints a null message as "null".
		AgentLogManager.getAgentLog().info("log from javascript:" + data);
	}
}
