/*
 * Bridge handler that adds a summary for a single WebView, sent from page JavaScript as a string,
 * to the owner's metric collector.
 */
package com.blueware.agent.android.util.performance;

class SingleSummaryHandler implements PelrovoWebViewClientApiImpl.WVJBHandler
{
	final PelrovoWebViewClientApiImpl owner;

    SingleSummaryHandler(PelrovoWebViewClientApiImpl owner)
    {
        super();
        this.owner = owner;
        
    }

	public void request(Object data, PelrovoWebViewClientApiImpl.WVJBResponseCallback callback)
	{
		// Locking the collector keeps this write apart from the other handlers'.
		synchronized(owner.metricCollector){
			owner.metricCollector.addSingleWebViewSummary(String.valueOf(data));
		}
	}
}
