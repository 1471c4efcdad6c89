/*
 * Adapter that applies the agent's WebView operations to the platform android.webkit.WebView:
 * running scripts, attaching a JavaScript interface, enabling JavaScript and DOM storage, and
 * loading URLs. Every method first fetches the view through getWebView and does nothing when it is
 * null. Calls that depend on the version are guarded by SDK_INT checks.
 */
package com.blueware.agent.android.util.performance;

import android.webkit.WebView;

public class SystemWebViewAdapter
    extends WebViewAdapter<WebView>
{

    public SystemWebViewAdapter(WebView webview)
    {
        super(webview);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback)
    {
        WebView webview = getWebView();
        if(webview != null){
        	// Below KitKat nothing runs and the callback is never called, so callers needing a
        	// result must go another way, as ScriptExecutionTask does.
        	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
        		webview.evaluateJavascript(script, new SystemValueCallbackAdapter(this, callback));
        	}
        }
    }

    public void initJavascript(Object javascriptInterface, String interfaceName)
    {
        WebView webview = getWebView();
        if(webview != null){
        	// Below Jelly Bean MR1 no interface is added, so page JavaScript cannot reach the
        	// bridge object there.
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
        	// JavaScript must be on, or neither the bridge scripts nor evaluateJavascript can run.
        	webview.getSettings().setJavaScriptEnabled(true);
        	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR_MR1){
        		webview.getSettings().setDomStorageEnabled(true);
        	}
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
