package com.blueware.agent.android.util.performance;

// Referenced classes of package com.blueware.agent.android.util.performance:
//            TencentWebViewAdapter

class TencentValueCallbackAdapter implements com.tencent.smtt.sdk.ValueCallback<String>
{
	final TencentWebViewAdapter owner;
	final ValueCallback callback;

	TencentValueCallbackAdapter(TencentWebViewAdapter tencentwebviewadapter, ValueCallback valuecallback)
	{
		super();
		owner = tencentwebviewadapter;
		callback = valuecallback;
	}

	/**
	 * Forwards the X5 result to the wrapped callback, or drops it if there is none.
	 */
	public void onReceiveValue(String s)
	{
		if(callback != null){
			callback.onReceiveValue(s);
		}
	}
}
