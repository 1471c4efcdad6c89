/*
 * Bridge handler that passes each error report from page JavaScript, as a string, to the owner's
 * metric collector.
 */
package com.blueware.agent.android.util.performance;

class ErrorMessageHandler  implements PelrovoWebViewClientApiImpl.WVJBHandler
{

	final PelrovoWebViewClientApiImpl owner;

    ErrorMessageHandler(PelrovoWebViewClientApiImpl owner)
    {
        super();
        this.owner = owner;
        
    }

	public void request(Object data, PelrovoWebViewClientApiImpl.WVJBResponseCallback callback)
	{
		// Locking the shared collector keeps this update apart from the other handlers' writes.
		synchronized(owner.metricCollector){
			owner.metricCollector.onError(String.valueOf(data));
		}
	}
}
