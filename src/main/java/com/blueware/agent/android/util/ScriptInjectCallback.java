/*
 * Response callback run once a page id has been registered with the web page. It marks the
 * client's WebView id as registered, then injects scripts fetched through WebViewHelper into the
 * client's WebView.
 */
package com.blueware.agent.android.util;

import android.os.Build;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

class ScriptInjectCallback implements PelrovoWebViewClient.WVJBResponseCallback {
    final String pageId;
    final PelrovoWebViewClient client;

    ScriptInjectCallback(PelrovoWebViewClient pelrovoWebViewClient, String id) {
        this.client = pelrovoWebViewClient;
        this.pageId = id;
    }

    public void callback(Object data) {
        // The flag is set before any script is injected.
        this.client.webViewIdRegistered = true;
        AgentLogManager.getAgentLog().debug("registerOnepmWebViewIdHandler webview with id  regist " + this.pageId + " successful !");
        String content;
        // The performance script needs API 18 (Android 4.3) or later; on older versions only an
        // error is logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            content = WebViewHelper.getInjectContent("pelrovo_performance.js", this.client.webView);
            // A null result means there is no script content, and injection is skipped.
            if (content != null) {
                this.client.executeJavascript(content);
            }
        } else {
            AgentLogManager.getAgentLog().error("api level <18 (Android 4.3) disable the performance  ablity !");
        }
        // The hook script runs on every API level, after the performance script when that one is
        // injected.
        content = WebViewHelper.getInjectContent("pelrovo_hook.js", this.client.webView);
        if (content != null) {
            this.client.executeJavascript(content);
        }
    }
}
