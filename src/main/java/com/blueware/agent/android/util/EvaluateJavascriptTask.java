/*
 * Runnable that runs a script in the client's WebView. On KitKat and later it uses
 * evaluateJavascript; on older versions it loads a javascript: URL.
 */
package com.blueware.agent.android.util;

import android.os.Build;

class EvaluateJavascriptTask implements Runnable {
    final PelrovoWebViewClient client;
    final String script;
    final PelrovoWebViewClient.JavascriptCallback callback;

    EvaluateJavascriptTask(final PelrovoWebViewClient pelrovoWebViewClient, String script, PelrovoWebViewClient.JavascriptCallback callback) {
        this.client = pelrovoWebViewClient;
        this.script = script;
        this.callback = callback;
    }

    public void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The script's value arrives through EvaluateCallback, which gets this task.
            this.client.webView.evaluateJavascript(this.script, new EvaluateCallback(this));
        } else if (this.callback != null) {
            // Older WebViews cannot return a value directly, so the result is routed back through the JS interface
            PelrovoWebViewClient.getJavascriptInterface(this.client).addCallback(PelrovoWebViewClient.newCallbackId(this.client) + "", this.callback);
            // The callback is stored under a new id before the URL loads, and the same id goes
            // into the URL, so the page can hand the script's value back to that callback.
            this.client.webView.loadUrl("javascript:window.WVJBInterface.onResultForScript(" + PelrovoWebViewClient.currentCallbackId(this.client) + "," + this.script + ")");
        } else {
            // With no callback the value is not needed, so the script just runs.
            this.client.webView.loadUrl("javascript:" + this.script);
        }
    }
}
