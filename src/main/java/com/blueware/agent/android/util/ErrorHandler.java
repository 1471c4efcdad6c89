/*
 * Bridge handler that passes each message, as a string, to the listener's onError under the
 * listener's lock and never replies through the callback.
 */
package com.blueware.agent.android.util;

class ErrorHandler implements PelrovoWebViewClient.WVJBHandler {
    final PelrovoWebViewClient client;

    ErrorHandler(PelrovoWebViewClient client) {
        this.client = client;
    }

    @Override
    public void request(Object message, PelrovoWebViewClient.WVJBResponseCallback callback) {
        synchronized (client.listener) {
            client.listener.onError(String.valueOf(message));
        }
    }
}
