package com.blueware.agent.android.util.performance;

// Referenced classes of package com.blueware.agent.android.util.performance:
//            PelrovoWebViewClientApiImpl

class ScriptExecutionTask  implements Runnable
{

    final PelrovoWebViewClientApiImpl owner;
    final JavascriptCallback callback;
    final String script;

    ScriptExecutionTask(PelrovoWebViewClientApiImpl oneapmwebviewclientapiimpl, String s, JavascriptCallback javascriptcallback)
    {
        super();
        owner = oneapmwebviewclientapiimpl;
        script = s;
        callback = javascriptcallback;
    }

	/**
	 * Runs the script if the adapter exists and the owner is not destroyed; otherwise it only logs
	 * an error.
	 */
	public void run()
	{
		 if (owner.webViewAdapter != null && !PelrovoWebViewClientApiImpl.isDestroyed(owner))
	        {
	            if (android.os.Build.VERSION.SDK_INT >= 19)
	            {
	                // From API 19 the result comes back directly through evaluateJavascript.
	                owner.webViewAdapter.evaluateJavascript(script, new ScriptEvaluationCallback(this));
	            } else
	            {
	                // without evaluateJavascript the result is returned through the JS interface
	                if (callback != null && PelrovoWebViewClientApiImpl.getCallbackRegistry(owner) != null)
	                {
	                    // The callback is registered under the next id before the URL is loaded,
	                    // so the JS result can find it.
	                    PelrovoWebViewClientApiImpl.getCallbackRegistry(owner).addCallback((new StringBuilder()).append(PelrovoWebViewClientApiImpl.nextCallbackId(owner)).append("").toString(), callback);
	                    // The id passed to JS comes from getCallbackId, which must match the id
	                    // just used for registration.
	                    String s = (new StringBuilder()).append("javascript:window.WVJBInterface.onResultForScript(").append(PelrovoWebViewClientApiImpl.getCallbackId(owner)).append(",").append(script).append(")").toString();
	                    owner.webViewAdapter.loadUrl(s);
	                    return;
	                }
	                if (script != null)
	                {
	                    // Without a callback, the script runs as a javascript: URL and any result
	                    // is discarded.
	                    owner.webViewAdapter.loadUrl((new StringBuilder()).append("javascript:").append(script).toString());
	                    return;
	                } else
	                {
	                    owner.logError("executeJavascript", " script is null ");
	                    return;
	                }
	            }
	        } else
	        {
	            owner.logError("executeJavascript", " webview is null or activity is onDestroy  ");
	            return;
	        }
	}
}
