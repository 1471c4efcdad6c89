package com.blueware.agent.android.util.performance;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.blueware.agent.android.util.PelrovoWebViewClientProxy;
import com.blueware.agent.android.util.WebViewHelper;
import com.blueware.agent.android.util.WebViewScripts;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridge between a WebView page and the agent. When a page has loaded it injects the bridge
 * and error scripts and registers the WebView id with the page; the reply injects the hook and
 * performance scripts. The page signals pending messages by loading SCHEME://QUEUE_HAS_MESSAGE;
 * the bridge then fetches the page's queue and hands each message to the handler registered under
 * its name, and each handler passes the data on to the metric collector. A host's WebViewClient
 * calls onPageStarted, onPageFinished and shouldOverrideUrlLoading.
 */
public class PelrovoWebViewClientApiImpl
{
    public interface WVJBHandler
    {
        void request(Object data, WVJBResponseCallback callback);
    }

    public interface WVJBResponseCallback
    {
        void callback(Object data);
    }

    // the scheme and queue signal the bridge script loads, and the name its results come back by
    private static final String SCHEME = "oneapmexec";
    private static final String QUEUE_HAS_MESSAGE = "__PELROVO_WEBVIEW_QUEUE_MESSAGE__";
    /**
     * The name callbackRegistry is exposed under to page scripts, as window.WVJBInterface.
     */
    private static final String INTERFACE = "WVJBInterface";
    private static final String REGISTER_HANDLER = "registerOnepmWebViewIdHandler";

    final WebViewAdapter<?> webViewAdapter;
    public final PelrovoWebViewClientProxy metricCollector = new PelrovoWebViewClientProxy();
    /**
     * Cleared on every page start. While it is false, each onPageFinished injects the scripts and
     * registers again.
     */
    boolean registered;
    private long pageStarted;
    private long uniqueId;
    private final Map<String, WVJBHandler> messageHandlers = new HashMap<String, WVJBHandler>();
    /**
     * Keyed by callbackId. An entry is removed when its reply arrives, so each callback fires at
     * most once.
     */
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<String, WVJBResponseCallback>();
    private final WVJBHandler defaultHandler = new DefaultMessageHandler(this);
    private final CallbackRegistry callbackRegistry = new CallbackRegistry();
    /**
     * Every WebView call goes through this handler so that it runs on the main thread in posting
     * order.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PelrovoWebViewClientApiImpl(WebViewAdapter<?> adapter)
    {
        webViewAdapter = adapter;
        adapter.initSetting();
        adapter.initJavascript(callbackRegistry, INTERFACE);
        // These names must match the handlerName the page sends, or the message goes to the
        // default handler.
        messageHandlers.put("ajaxDataHandler", new AjaxMessageHandler(this));
        messageHandlers.put("JsErrorHandler", new ErrorMessageHandler(this));
        messageHandlers.put("fetchPageContent", new PageContentHandler(this));
        messageHandlers.put("addLinkMetric", new LinkMetricHandler(this));
        messageHandlers.put("addScriptMetric", new ScriptMetricHandler(this));
        messageHandlers.put("addImageMetric", new ImageMetricHandler(this));
        messageHandlers.put("addDomainLookupTime", new DomainLookupMetricHandler(this));
        messageHandlers.put("addTotalWebViewSummary", new TotalSummaryHandler(this));
        messageHandlers.put("addSingleWebViewSummary", new SingleSummaryHandler(this));
    }

    /**
     * A new document has neither the bridge nor the WebView id.
     */
    public void onPageStarted(String url)
    {
        registered = false;
        // Wall-clock milliseconds, sent to the page as "onpagestarted" in callInitHandler.
        pageStarted = System.currentTimeMillis();
    }

    /**
     * Injects the bridge and error scripts, then registers the WebView id; once per page.
     */
    public void onPageFinished(String url)
    {
        if(!registered){
            executeJavascript(WebViewScripts.getProtocoString());
            executeJavascript(WebViewScripts.getJsErrorStr());
            mainHandler.post(new InitHandlerTask(this));
        }
    }

    /**
     * True for the bridge's own URLs, which the WebView must not load; the queue signal fetches
     * the page's messages.
     */
    public boolean shouldOverrideUrlLoading(String url)
    {
        if(url == null || !url.startsWith(SCHEME)){
            return false;
        }
        // The scheme check above means the marker can never be at index 0, so > 0 is enough.
        if(url.indexOf(QUEUE_HAS_MESSAGE) > 0){
            executeJavascript("WebViewJavascriptBridge._fetchQueue()", new ScriptResultCallback(this));
        }
        // Every URL on the bridge scheme is consumed, including ones without the queue marker.
        return true;
    }

    public void executeJavascript(String script)
    {
        executeJavascript(script, null);
    }

    /**
     * WebView calls belong on the main thread: the script runs there, after those queued before it.
     */
    public void executeJavascript(String script, JavascriptCallback callback)
    {
        mainHandler.post(new ScriptExecutionTask(this, script, callback));
    }

    /**
     * Tells the page its WebView id and when it started; WebViewRegisterCallback gets the answer.
     */
    public void callInitHandler()
    {
        String webViewId = WebViewHelper.getWebViewId(webViewAdapter.getWebView());
        JSONObject data = new JSONObject();
        try {
            data.put("webviewId", webViewId);
            // This is 0 if onPageStarted was never called for this instance.
            data.put("onpagestarted", pageStarted);
        } catch (JSONException e) {
            // On failure the message is still sent with whichever fields were put.
            logError("callInitHandler", e.getMessage());
        }
        WVJBMessage message = new WVJBMessage(this);
        message.handlerName = REGISTER_HANDLER;
        message.data = data.toString();
        // Gives ids like "java_cb_1", since the counter is pre-incremented.
        message.callbackId = "java_cb_" + nextCallbackId(this);
        // The callback is stored before the message is queued, so a reply can always find it.
        responseCallbacks.put(message.callbackId, new WebViewRegisterCallback(this, webViewId));
        queueMessage(this, message);
    }

    void logError(String method, String message)
    {
        AgentLogManager.getAgentLog().error(method + ":" + message);
    }

    /**
     * Sends a message to the page's bridge.
     */
    static void queueMessage(PelrovoWebViewClientApiImpl owner, WVJBMessage message)
    {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so unset fields are left out of the JSON.
            json.putOpt("handlerName", message.handlerName);
            json.putOpt("data", message.data);
            json.putOpt("callbackId", message.callbackId);
            json.putOpt("responseId", message.responseId);
            json.putOpt("responseData", message.responseData);
        } catch (JSONException e) {
            owner.logError("queueMessage", e.getMessage());
            return;
        }
        // JSONObject.quote turns the JSON text into a JavaScript string literal that the page
        // parses again.
        owner.executeJavascript("WebViewJavascriptBridge._handleMessageFromObjC(" + JSONObject.quote(json.toString()) + ");");
    }

    /**
     * The page's queue is a JSON array of messages: a reply goes to the callback waiting for it, a
     * request to the handler of its name, or to the default handler if no handler has that name.
     * A message that fails is logged and the next one is handled.
     */
    public static void processMessageQueue(PelrovoWebViewClientApiImpl owner, String queue)
    {
        JSONArray messages;
        try {
            messages = new JSONArray(queue);
        } catch (JSONException e) {
            // A queue that doesn't parse is dropped as a whole.
            owner.logError("processMessageQueue", "malformed message queue " + queue);
            return;
        }
        for(int i = 0; i < messages.length(); i++){
            try {
                JSONObject json = messages.getJSONObject(i);
                WVJBMessage message = new WVJBMessage(owner);
                message.data = json.opt("data");
                message.callbackId = json.optString("callbackId", null);
                message.handlerName = json.optString("handlerName", null);
                message.responseId = json.optString("responseId", null);
                message.responseData = json.opt("responseData");
                if(message.responseId != null){
                    // Removing the entry makes a second reply with the same id do nothing; unknown
                    // ids are ignored.
                    WVJBResponseCallback callback = owner.responseCallbacks.remove(message.responseId);
                    if(callback != null){
                        callback.callback(message.responseData);
                    }
                    continue;
                }
                // A request without a callbackId gives its handler a null callback.
                WVJBResponseCallback callback = message.callbackId == null ? null : new ResponseMessageSender(owner, message.callbackId);
                WVJBHandler handler = message.handlerName == null ? null : owner.messageHandlers.get(message.handlerName);
                (handler != null ? handler : owner.defaultHandler).request(message.data, callback);
            } catch (Exception e) {
                owner.logError("processMessageQueue", "message " + i + " failed: " + e);
            }
        }
    }

    /**
     * The WebView's activity has been destroyed.
     */
    static boolean isDestroyed(PelrovoWebViewClientApiImpl owner)
    {
        Context context = owner.webViewAdapter.getWebView() == null ? null : owner.webViewAdapter.getWebView().getContext();
        // Gives false when there is no WebView or when its context is not an Activity.
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }

    public static CallbackRegistry getCallbackRegistry(PelrovoWebViewClientApiImpl owner)
    {
        return owner.callbackRegistry;
    }

    public static long nextCallbackId(PelrovoWebViewClientApiImpl owner)
    {
        // Pre-increments, so the first id is 1, and getCallbackId returns 0 until one is issued.
        return ++owner.uniqueId;
    }

    public static long getCallbackId(PelrovoWebViewClientApiImpl owner)
    {
        return owner.uniqueId;
    }

    /**
     * Where a WebView without evaluateJavascript returns script results: the script calls
     * window.WVJBInterface.onResultForScript(id, result).
     */
    public static class CallbackRegistry
    {
        private final Map<String, JavascriptCallback> callbacks = new HashMap<String, JavascriptCallback>();

        public synchronized void addCallback(String id, JavascriptCallback callback)
        {
            callbacks.put(id, callback);
        }

        /**
         * Without this annotation, API 17 and later hide the method from page scripts.
         */
        @JavascriptInterface
        public void onResultForScript(String id, String result)
        {
            JavascriptCallback callback;
            synchronized (this) {
                callback = callbacks.remove(id);
            }
            // The callback runs outside the lock, so a slow callback doesn't block addCallback.
            if(callback != null){
                callback.onReceiveValue(result);
            }
        }
    }
}
