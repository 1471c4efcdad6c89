/*
 * Response callback that runs when page JavaScript confirms the WebView id registration. It marks
 * the owner as registered and logs success. On Honeycomb or later it then runs the hook and
 * performance scripts from WebViewScripts in the page.
 */
package com.blueware.agent.android.util.performance;

import com.blueware.agent.android.util.WebViewScripts;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

class WebViewRegisterCallback  implements PelrovoWebViewClientApiImpl.WVJBResponseCallback
{

	final PelrovoWebViewClientApiImpl owner;
	final String webViewId;
    WebViewRegisterCallback(PelrovoWebViewClientApiImpl owner, String webViewId)
    {
        super();
        this.owner = owner;
        this.webViewId = webViewId;
        
    }

	public void callback(Object data)
	{
		// The owner is marked registered whatever the response data is, even on versions where no
		// scripts are injected.
		owner.registered = true;
		AgentLogManager.getAgentLog().debug("registerOnepmWebViewIdHandler webview with id  regist " + webViewId + " successful !");
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
			// The hook script is run before the performance script, and each is skipped when
			// WebViewScripts returns null.
			String hookScript = WebViewScripts.getHookString();
			if(hookScript != null){
				owner.executeJavascript(hookScript);
			}
			String performScript = WebViewScripts.getPerformanceString();
			if(performScript != null){
				owner.executeJavascript(performScript);
			}
		}else{
			AgentLogManager.getAgentLog().error("api level <11 (Android 3.0) disable the performance  ablity !");
		}
		
		
	}
}
