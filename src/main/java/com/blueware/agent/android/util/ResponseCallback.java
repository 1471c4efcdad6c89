/*
 * Turns a handler's reply into a JsMessage tagged with the handler name and passes it to
 * PelrovoWebViewClient.dispatch.
 */
package com.blueware.agent.android.util;

class ResponseCallback implements PelrovoWebViewClient.WVJBResponseCallback {

    final PelrovoWebViewClient client;
    final String handlerName;


    ResponseCallback(PelrovoWebViewClient client, String handlerName) {
        this.client = client;
        this.handlerName = handlerName;
    }

    @Override
    public void callback(Object data) {
        JsMessage m = new JsMessage(client);
        // The handler name travels as the message type.
        m.messageType = this.handlerName;
        m.data = data;
        PelrovoWebViewClient.dispatch(this.client, m);
    }
}
