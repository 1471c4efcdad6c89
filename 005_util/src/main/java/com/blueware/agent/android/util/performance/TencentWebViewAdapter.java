package com.blueware.agent.android.util.performance;

import com.tencent.smtt.sdk.WebView;

// Referenced classes of package com.blueware.agent.android.util.performance:
//            WebViewAdapter

public class TencentWebViewAdapter extends WebViewAdapter<WebView>
{
	/**
	 * Wraps the Tencent X5 WebView; methods do nothing when getWebView() returns null.
	 */
	public TencentWebViewAdapter(WebView webview)
	{
		super(webview);
	}

	public void evaluateJavascript(String s, ValueCallback<String> valuecallback)
	{
		WebView webview = getWebView();
		if(webview != null){
			// Unlike the system adapter there is no API-level check here; the call goes straight
			// to the X5 WebView.
			webview.evaluateJavascript(s, new TencentValueCallbackAdapter(this, valuecallback));
		}
	}

	public void initJavascript(Object obj, String s)
	{
		WebView webview = getWebView();
		if(webview != null){
			if(android.os.Build.VERSION.SDK_INT >= 17){
				webview.addJavascriptInterface(obj, s);
			}
			// drop the bridge object that older WebViews expose by default
			if(android.os.Build.VERSION.SDK_INT >= 11){
				webview.removeJavascriptInterface("searchBoxJavaBridge_");
			}
		}
	}

	public void initSetting()
	{
		WebView webview = getWebView();
		if(webview != null){
			webview.getSettings().setJavaScriptEnabled(true);
			// DOM storage is enabled without an API-level check, unlike the system adapter.
			webview.getSettings().setDomStorageEnabled(true);
		}
	}

	public void loadUrl(String s)
	{
		WebView webview = getWebView();
		if(webview != null){
			webview.loadUrl(s);
		}
	}



}
