/*
 * Receives a script's string result and logs it at debug level. A non-null, non-empty value goes
 * to the owner's processMessageQueue; a null or empty result is only logged and nothing is
 * processed.
 */
package com.blueware.agent.android.util.performance;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

class ScriptResultCallback implements JavascriptCallback
{

  final PelrovoWebViewClientApiImpl owner;

    ScriptResultCallback(PelrovoWebViewClientApiImpl owner)
    {
        super();
        this.owner = owner;
        
    }

	public void onReceiveValue(String value)
	{
		AgentLogManager.getAgentLog().debug(" webview  onReceiveValue messageQueueString = " + value);
		if(value != null && value.length() != 0){
			PelrovoWebViewClientApiImpl.processMessageQueue(owner, value);
		}
	}
}
