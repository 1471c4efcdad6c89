/*
 * Fallback bridge handler that always replies through the callback with a fixed text followed by
 * the message; a null message appears as "null".
 */
package com.blueware.agent.android.util;

class DefaultHandler implements PelrovoWebViewClient.WVJBHandler {
    final PelrovoWebViewClient client;

    DefaultHandler(PelrovoWebViewClient client) {
        this.client = client;
    }

    @Override
    public void request(Object message, PelrovoWebViewClient.WVJBResponseCallback callback) {
        callback.callback(" default handler in java recv msg :" + String.valueOf(message));
    }
}
