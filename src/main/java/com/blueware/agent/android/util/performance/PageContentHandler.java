/*
 * Bridge handler that passes page content sent from JavaScript, as a string, to the owner's metric
 * collector.
 */
package com.blueware.agent.android.util.performance;

class PageContentHandler implements PelrovoWebViewClientApiImpl.WVJBHandler
{
	final PelrovoWebViewClientApiImpl owner;

    PageContentHandler(PelrovoWebViewClientApiImpl owner)
    {
        super();
        this.owner = owner;
        
    }

	public void request(Object data, PelrovoWebViewClientApiImpl.WVJBResponseCallback callback)
	{
		// Locking the collector stops this call from interleaving with the other handlers' writes.
		synchronized(owner.metricCollector){
			owner.metricCollector.fetchPageContent(String.valueOf(data));
		}
	}
}
