package com.blueware.agent.android.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson type of the script metric a page sends PelrovoWebViewClientProxy.
 */
class ScriptMetricType extends TypeToken<Map<String, String>> {
    final PelrovoWebViewClientProxy proxy;

    /**
     * Gson reads the type from the superclass, so proxy does not change it.
     */
    ScriptMetricType(PelrovoWebViewClientProxy proxy) {
        this.proxy = proxy;
    }
}
