package com.blueware.agent.android.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson type of the link (CSS) metric a page sends PelrovoWebViewClientProxy.
 */
class LinkMetricType extends TypeToken<Map<String, String>> {
    /**
     * Stored but never read; callers use only getType.
     */
    final PelrovoWebViewClientProxy proxy;

    LinkMetricType(PelrovoWebViewClientProxy proxy) {
        this.proxy = proxy;
    }
}
