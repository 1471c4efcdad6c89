/*
 * Runnable that runs one JavaScript snippet in the owner's WebView adapter. It runs only while the
 * adapter exists and the owner is not destroyed. On KitKat and later it uses evaluateJavascript.
 * Older versions get a javascript: URL, and if a result callback is wanted, that callback is first
 * stored in the owner's callback registry under a numeric id.
 */
package com.blueware.agent.android.util.performance;

class ScriptExecutionTask  implements Runnable
{

    final PelrovoWebViewClientApiImpl owner;
    final JavascriptCallback callback;
    final String script;

    ScriptExecutionTask(PelrovoWebViewClientApiImpl owner, String script, JavascriptCallback callback)
    {
        super();
        this.owner = owner;
        this.script = script;
        this.callback = callback;
    }

	/**
	 * Runs the script if the adapter exists and the WebView's activity is not destroyed; otherwise it
	 * only logs an error.
	 */
	public void run()
	{
		 if (owner.webViewAdapter != null && !PelrovoWebViewClientApiImpl.isDestroyed(owner))
	        {
	            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
	            {
	                // The ScriptEvaluationCallback receives this task, so it can reach the task's
	                // callback field when the result arrives.
	                owner.webViewAdapter.evaluateJavascript(script, new ScriptEvaluationCallback(this));
	            } else
	            {
	                // without evaluateJavascript the result is returned through the JS interface
	                if (callback != null && PelrovoWebViewClientApiImpl.getCallbackRegistry(owner) != null)
	                {
	                    // The callback is registered under nextCallbackId, but the URL reads
	                    // getCallbackId. So the id in the URL matches the registry key only while
	                    // getCallbackId returns the value just produced.
	                    PelrovoWebViewClientApiImpl.getCallbackRegistry(owner).addCallback(String.valueOf(PelrovoWebViewClientApiImpl.nextCallbackId(owner)), callback);
	                    // The script goes in unquoted as the second argument, so it must be an
	                    // expression. For example, "document.title" with id 7 becomes
	                    // javascript:window.WVJBInterface.onResultForScript(7,document.title).
	                    owner.webViewAdapter.loadUrl("javascript:window.WVJBInterface.onResultForScript(" + PelrovoWebViewClientApiImpl.getCallbackId(owner) + "," + script + ")");
	                    return;
	                }
	                // With no callback or registry, the script runs and its result is dropped.
	                if (script != null)
	                {
	                    owner.webViewAdapter.loadUrl("javascript:" + script);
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
