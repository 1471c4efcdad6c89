package com.blueware.agent.android.util.performance;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

// Referenced classes of package com.blueware.agent.android.util.performance:
//            PelrovoWebViewClientApiImpl

class ScriptResultCallback implements JavascriptCallback
{

  final PelrovoWebViewClientApiImpl owner;

    ScriptResultCallback(PelrovoWebViewClientApiImpl oneapmwebviewclientapiimpl)
    {
        super();
        owner = oneapmwebviewclientapiimpl;
        
    }

	public void onReceiveValue(String value)
	{
		AgentLogManager.getAgentLog().debug((new StringBuilder()).append(" webview  onReceiveValue messageQueueString = ").append(value).toString());
		// A null or empty queue string means nothing is pending, so no parsing is attempted.
		if(value != null && value.length() != 0){
			PelrovoWebViewClientApiImpl.processMessageQueue(owner, value);
		}
	}
}
