package com.blueware.agent.android.util.performance;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

// Referenced classes of package com.blueware.agent.android.util.performance:
//            PelrovoWebViewClientApiImpl

class LogMessageHandler  implements PelrovoWebViewClientApiImpl.WVJBHandler
{

	final PelrovoWebViewClientApiImpl owner;

    LogMessageHandler(PelrovoWebViewClientApiImpl oneapmwebviewclientapiimpl)
    {
        super();
        owner = oneapmwebviewclientapiimpl;
        
    }

	/**
	 * Writes JS log output to the agent log only; the response callback is never invoked.
	 */
	public void request(Object obj, PelrovoWebViewClientApiImpl.WVJBResponseCallback wvjbresponsecallback)
	{
		AgentLogManager.getAgentLog().info((new StringBuilder()).append("log from javascript:").append(obj).toString());
	}
}
