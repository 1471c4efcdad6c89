/*
 * Bridge handler that turns each message from page JavaScript into a string and adds it to the
 * owner's metric collector as Ajax data.
 */
package com.blueware.agent.android.util.performance;

class AjaxMessageHandler  implements PelrovoWebViewClientApiImpl.WVJBHandler
{

	final PelrovoWebViewClientApiImpl owner;

    AjaxMessageHandler(PelrovoWebViewClientApiImpl owner)
    {
        super();
        this.owner = owner;
        
    }

	public void request(Object data, PelrovoWebViewClientApiImpl.WVJBResponseCallback callback)
	{
		// Locking the collector keeps this update from interleaving with the other handlers that
		// lock the same object.
		synchronized(owner.metricCollector){
			owner.metricCollector.addAjax(String.valueOf(data));
		}
	}
	
	
}
