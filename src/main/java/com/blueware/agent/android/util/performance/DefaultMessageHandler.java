/*
 * Fallback bridge handler that echoes the received message back to JavaScript, with a fixed text
 * in front, through the response callback.
 */
package com.blueware.agent.android.util.performance;

class DefaultMessageHandler  implements PelrovoWebViewClientApiImpl.WVJBHandler
{

	final PelrovoWebViewClientApiImpl owner;

    DefaultMessageHandler(PelrovoWebViewClientApiImpl owner)
    {
        super();
        this.owner = owner;
        
    }

	public void request(Object data, PelrovoWebViewClientApiImpl.WVJBResponseCallback callback)
	{
		// The callback is called without a null check, so it must not be null.
		callback.callback(" default handler in java recv msg :" + data);
	}
}
