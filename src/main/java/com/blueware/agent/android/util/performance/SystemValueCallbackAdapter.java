/*
 * Wraps the package's own ValueCallback as an android.webkit.ValueCallback, so results from the
 * platform WebView's evaluateJavascript reach it. If the wrapped callback is null, results are
 * dropped.
 */
package com.blueware.agent.android.util.performance;

class SystemValueCallbackAdapter implements android.webkit.ValueCallback<String> {

	final SystemWebViewAdapter owner;
	final ValueCallback<String> callback;

	SystemValueCallbackAdapter(SystemWebViewAdapter owner, ValueCallback<String> callback)
	{
		super();
		this.owner = owner;
		this.callback = callback;
	}

	public void onReceiveValue(String value)
	{
		if(callback != null)
			callback.onReceiveValue(value);
	}

}
