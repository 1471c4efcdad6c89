package com.blueware.agent.android.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson type of the WebView summary metric a page sends PelrovoWebViewClientProxy.
 */
class SummaryMetricType extends TypeToken<Map<String, String>> {
    final PelrovoWebViewClientProxy proxy;

    /**
     * Gson reads the type from the superclass, so proxy does not change it.
     */
    SummaryMetricType(PelrovoWebViewClientProxy proxy) {
        this.proxy = proxy;
    }
}
