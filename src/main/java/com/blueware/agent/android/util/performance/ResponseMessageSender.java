/*
 * Response callback bound to one incoming message id. When a handler answers, it wraps the answer
 * in a new message whose responseId is that id and queues it on the owner.
 */
package com.blueware.agent.android.util.performance;

public class ResponseMessageSender implements PelrovoWebViewClientApiImpl.WVJBResponseCallback
{

	final PelrovoWebViewClientApiImpl owner;
	final String messageId;

	public ResponseMessageSender(PelrovoWebViewClientApiImpl owner, String messageId)
    {
        super();
        this.owner = owner;
        this.messageId = messageId;
    }

	public void callback(Object data)
	{
		WVJBMessage message = new WVJBMessage(owner);
		// Only responseId and responseData are set; handlerName, callbackId and data stay null.
		message.responseId = messageId;
		message.responseData = data;
		PelrovoWebViewClientApiImpl.queueMessage(owner, message);
	}
}
