package com.blueware.agent.android.util.performance;

class SystemValueCallbackAdapter implements android.webkit.ValueCallback<String> {

	final SystemWebViewAdapter owner;
	final ValueCallback callback;

	SystemValueCallbackAdapter(SystemWebViewAdapter systemwebviewadapter, ValueCallback valuecallback)
	{
		super();
		owner = systemwebviewadapter;
		callback = valuecallback;
	}

	/**
	 * Forwards the platform result to the wrapped callback; a null callback drops it.
	 */
	public void onReceiveValue(String s)
	{
		if(callback != null)
			callback.onReceiveValue(s);
	}

}
