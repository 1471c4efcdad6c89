package com.blueware.agent.android.util;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blueware.agent.android.util.performance.PelrovoWebViewClientApiImpl;
import com.blueware.agent.android.util.performance.ResponseMessageSender;
import com.blueware.agent.android.util.performance.SystemWebViewAdapter;

/**
 * The WebViewClient a host sets on a system WebView to monitor its pages:
 * webView.setWebViewClient(new PelrovoWebViewClient(webView)). A host client of its own extends
 * this one and calls super. The bridge itself is a PelrovoWebViewClientApiImpl over the WebView.
 */
public class PelrovoWebViewClient extends WebViewClient {

    /**
     * One bridge message type: data is the payload and callback sends a reply, which a handler may
     * never call.
     */
    interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    /**
     * Carries one reply back to the page.
     */
    interface WVJBResponseCallback {
        void callback(Object data);
    }

    interface JavascriptCallback extends com.blueware.agent.android.util.performance.JavascriptCallback {
    }

    final WebView webView;
    final PelrovoWebViewClientApiImpl api;
    final PelrovoWebViewClientProxy listener;
    final PelrovoWebViewClientProxy metricsCollector;
    boolean webViewIdRegistered;

    public PelrovoWebViewClient(WebView webView) {
        this.webView = webView;
        this.api = new PelrovoWebViewClientApiImpl(new SystemWebViewAdapter(webView));
        // listener and metricsCollector are the same object, so a lock on metricsCollector covers
        // both.
        this.listener = api.metricCollector;
        this.metricsCollector = api.metricCollector;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Order: super first, then the bridge; onPageFinished runs them the other way round.
        super.onPageStarted(view, url, favicon);
        api.onPageStarted(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        api.onPageFinished(url);
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The bridge is asked first; super is asked only when the bridge does not take the URL.
        return api.shouldOverrideUrlLoading(url) || super.shouldOverrideUrlLoading(view, url);
    }

    void executeJavascript(String script) {
        api.executeJavascript(script);
    }

    void callInitHandler() {
        api.callInitHandler();
    }

    static PelrovoWebViewClientApiImpl.CallbackRegistry getJavascriptInterface(PelrovoWebViewClient client) {
        return PelrovoWebViewClientApiImpl.getCallbackRegistry(client.api);
    }

    /**
     * Advances the counter; currentCallbackId then returns the id just made.
     */
    static long newCallbackId(PelrovoWebViewClient client) {
        return PelrovoWebViewClientApiImpl.nextCallbackId(client.api);
    }

    static long currentCallbackId(PelrovoWebViewClient client) {
        return PelrovoWebViewClientApiImpl.getCallbackId(client.api);
    }

    /**
     * A script result is the page's message queue.
     */
    static void dispatchJavascriptResult(PelrovoWebViewClient client, String queue) {
        PelrovoWebViewClientApiImpl.processMessageQueue(client.api, queue);
    }

    /**
     * Sends a reply to the page: messageType is the id of the message answered, data the answer.
     */
    static void dispatch(PelrovoWebViewClient client, JsMessage message) {
        new ResponseMessageSender(client.api, message.messageType).callback(message.data);
    }
}
