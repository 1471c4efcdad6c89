/*
 * Wraps the package's own ValueCallback as a com.tencent.smtt.sdk ValueCallback, so script results
 * from the Tencent WebView reach it. If the wrapped callback is null, results are dropped.
 */
package com.blueware.agent.android.util.performance;

class TencentValueCallbackAdapter implements com.tencent.smtt.sdk.ValueCallback<String>
{
	final TencentWebViewAdapter owner;
	final ValueCallback<String> callback;

	TencentValueCallbackAdapter(TencentWebViewAdapter owner, ValueCallback<String> callback)
	{
		super();
		this.owner = owner;
		this.callback = callback;
	}

	public void onReceiveValue(String value)
	{
		if(callback != null){
			callback.onReceiveValue(value);
		}
	}
}
