package com.blueware.agent.android.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson type of the image metric a page sends PelrovoWebViewClientProxy.
 */
class ImageMetricType extends TypeToken<Map<String, String>> {
    /**
     * Stored but never read; callers use only getType.
     */
    final PelrovoWebViewClientProxy proxy;

    ImageMetricType(PelrovoWebViewClientProxy proxy) {
        this.proxy = proxy;
    }
}
