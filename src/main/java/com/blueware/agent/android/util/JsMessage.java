/*
 * Holds one bridge message with its handler name, message type, data, payload and response id,
 * each null until set, and the client it belongs to.
 */
package com.blueware.agent.android.util;

class JsMessage {
    Object data;
    String handlerName;
    String messageType;
    Object payload;
    String responseId;
    final PelrovoWebViewClient client;
    JsMessage(PelrovoWebViewClient pelrovoWebViewClient) {
        this.client = pelrovoWebViewClient;
        this.payload = null;
        this.handlerName = null;
        this.responseId = null;
        this.messageType = null;
        this.data = null;
    }
}
