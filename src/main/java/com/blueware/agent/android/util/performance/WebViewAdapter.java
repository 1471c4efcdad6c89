package com.blueware.agent.android.util.performance;

import android.view.View;

/**
 * The calls the bridge makes on a WebView, so one bridge serves the system WebView and the X5
 * WebView alike.
 */
public abstract class WebViewAdapter<T extends View>
{
    /**
     * Final and set once, yet it may be null, which is why every adapter method checks getWebView.
     */
    private final T webView;

    public WebViewAdapter(T webview)
    {
        webView = webview;
    }

    public T getWebView()
    {
        return webView;
    }

    public abstract void evaluateJavascript(String script, ValueCallback<String> callback);

    public abstract void initJavascript(Object javascriptInterface, String interfaceName);

    public abstract void initSetting();

    public abstract void loadUrl(String url);
}
