package com.blueware.agent.android.util.performance;

import android.view.View;

/**
 * The calls the bridge makes on a WebView, so one bridge serves the system WebView and the X5
 * WebView alike.
 */
public abstract class WebViewAdapter<T extends View>
{
    private final T webView;

    public WebViewAdapter(T webview)
    {
        webView = webview;
    }

    public T getWebView()
    {
        return webView;
    }

    public abstract void evaluateJavascript(String s, ValueCallback<String> valuecallback);

    public abstract void initJavascript(Object obj, String s);

    public abstract void initSetting();

    public abstract void loadUrl(String s);
}
