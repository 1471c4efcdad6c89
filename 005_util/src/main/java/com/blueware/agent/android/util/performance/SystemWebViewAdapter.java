package com.blueware.agent.android.util.performance;

import android.webkit.WebView;

// Referenced classes of package com.blueware.agent.android.util.performance:
//            WebViewAdapter

public class SystemWebViewAdapter
    extends WebViewAdapter<WebView>
{

    /**
     * Wraps a platform WebView; every method below is a no-op when getWebView() returns null.
     */
    public SystemWebViewAdapter(WebView webview)
    {
        super(webview);
    }

    public void evaluateJavascript(String s, ValueCallback<String> valuecallback)
    {
        WebView webview = getWebView();
        if(webview != null){
        	// evaluateJavascript exists only from API 19, so on older devices the script is
        	// silently dropped and the callback never fires.
        	if(android.os.Build.VERSION.SDK_INT >= 19){
        		webview.evaluateJavascript(s, new SystemValueCallbackAdapter(this, valuecallback));
        	}
        }
    }

    public void initJavascript(Object obj, String s)
    {
        WebView webview = getWebView();
        if(webview != null){
        	// addJavascriptInterface is called only from API 17; below that no interface object is
        	// added.
        	if(android.os.Build.VERSION.SDK_INT >= 17){
        		webview.addJavascriptInterface(obj, s);
        	}
        	// drop the bridge object that older WebViews expose by default
        	if(android.os.Build.VERSION.SDK_INT >= 11){
        		webview.removeJavascriptInterface("searchBoxJavaBridge_");
        	}
        }
    }


    /**
     * Enables JavaScript, and DOM storage from API 7, so injected scripts can run.
     */
    public void initSetting()
    {
        WebView webview = getWebView();
        if(webview != null){
        	webview.getSettings().setJavaScriptEnabled(true);
        	if(android.os.Build.VERSION.SDK_INT >= 7){
        		webview.getSettings().setDomStorageEnabled(true);
        	}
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
