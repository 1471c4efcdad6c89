package com.blueware.agent.android.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson type of the total WebView summary a page sends PelrovoWebViewClientProxy.
 */
class TotalSummaryType extends TypeToken<Map<String, String>> {
    final PelrovoWebViewClientProxy proxy;

    /**
     * Only stores the proxy; the token's type comes from the superclass.
     */
    TotalSummaryType(PelrovoWebViewClientProxy proxy) {
        this.proxy = proxy;
    }
}
