/*
 * Adapter that applies the same operations as the system adapter to a com.tencent.smtt.sdk
 * WebView. Every method fetches the view through getWebView and returns without action when it is
 * null.
 */
package com.blueware.agent.android.util.performance;

import com.tencent.smtt.sdk.WebView;

public class TencentWebViewAdapter extends WebViewAdapter<WebView>
{
	public TencentWebViewAdapter(WebView webview)
	{
		super(webview);
	}

	public void evaluateJavascript(String script, ValueCallback<String> callback)
	{
		WebView webview = getWebView();
		if(webview != null){
			// Unlike the system adapter, this has no KitKat check, so evaluateJavascript is called
			// on any SDK level.
			webview.evaluateJavascript(script, new TencentValueCallbackAdapter(this, callback));
		}
	}

	public void initJavascript(Object javascriptInterface, String interfaceName)
	{
		WebView webview = getWebView();
		if(webview != null){
			// The interface is attached only from Jelly Bean MR1 upward; below that, page
			// JavaScript gets no bridge object.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
				webview.addJavascriptInterface(javascriptInterface, interfaceName);
			}
			// drop the bridge object that older WebViews expose by default
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
				webview.removeJavascriptInterface("searchBoxJavaBridge_");
			}
		}
	}

	public void initSetting()
	{
		WebView webview = getWebView();
		if(webview != null){
			webview.getSettings().setJavaScriptEnabled(true);
			// DOM storage is enabled here without the SDK level check that the system adapter
			// uses.
			webview.getSettings().setDomStorageEnabled(true);
		}
	}

	public void loadUrl(String url)
	{
		WebView webview = getWebView();
		if(webview != null){
			webview.loadUrl(url);
		}
	}



}
