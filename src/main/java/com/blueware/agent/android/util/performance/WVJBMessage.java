/*
 * Mutable record for one bridge message, with every field starting null. A reply built by
 * ResponseMessageSender fills only responseId and responseData.
 */
package com.blueware.agent.android.util.performance;

class WVJBMessage {
	final PelrovoWebViewClientApiImpl owner;
	
	Object data;
    String callbackId;
    String handlerName;
    String responseId;
    Object responseData;
    
    
    WVJBMessage(PelrovoWebViewClientApiImpl owner)
    {
        super();
        this.owner = owner;
        data = null;
        handlerName = null;
        callbackId = null;
        responseId = null;
        responseData = null;
        
    }
}
