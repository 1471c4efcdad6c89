package com.blueware.agent.android.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson type of the domain lookup time a page sends PelrovoWebViewClientProxy.
 */
class DomainLookupType extends TypeToken<Map<String, String>> {
    /**
     * Stored but never read; callers use only getType.
     */
    final PelrovoWebViewClientProxy proxy;

    DomainLookupType(PelrovoWebViewClientProxy proxy) {
        this.proxy = proxy;
    }
}
