/*
 * Bridge handler that passes each message, as a string, to the listener's addAjax and never
 * replies through the callback.
 */
package com.blueware.agent.android.util;

class AjaxHandler implements PelrovoWebViewClient.WVJBHandler {
    final PelrovoWebViewClient client;

    AjaxHandler(PelrovoWebViewClient client) {
        this.client = client;
    }

    @Override
    public void request(Object message, PelrovoWebViewClient.WVJBResponseCallback callback) {
        // ErrorHandler locks the same listener, so the two handlers' calls never run at once.
        synchronized (client.listener) {
            client.listener.addAjax(String.valueOf(message));
        }
    }
}
