package com.blueware.agent.android.util.performance;

// Referenced classes of package com.blueware.agent.android.util.performance:
//            PelrovoWebViewClientApiImpl

public class ResponseMessageSender implements PelrovoWebViewClientApiImpl.WVJBResponseCallback
{

	final PelrovoWebViewClientApiImpl owner;
	final String messageId;

	public ResponseMessageSender(PelrovoWebViewClientApiImpl oneapmwebviewclientapiimpl, String s)
    {
        super();
        owner = oneapmwebviewclientapiimpl;
        messageId = s;
    }

	/**
	 * Builds a reply that carries the original message id as responseId, which lets the JS side
	 * match it to its request.
	 */
	public void callback(Object obj)
	{
		WVJBMessage wvjbmessage;
		(wvjbmessage = new WVJBMessage(owner)).responseId = messageId;
		wvjbmessage.responseData = obj;
		PelrovoWebViewClientApiImpl.queueMessage(owner, wvjbmessage);
	}
}
