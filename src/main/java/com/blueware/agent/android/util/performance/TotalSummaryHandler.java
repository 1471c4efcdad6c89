/*
 * Bridge handler that adds the total WebView summary, sent from page JavaScript as a string, to
 * the owner's metric collector.
 */
package com.blueware.agent.android.util.performance;

class TotalSummaryHandler implements PelrovoWebViewClientApiImpl.WVJBHandler
{
	final PelrovoWebViewClientApiImpl owner;

    TotalSummaryHandler(PelrovoWebViewClientApiImpl owner)
    {
        super();
        this.owner = owner;
        
    }

	public void request(Object data, PelrovoWebViewClientApiImpl.WVJBResponseCallback callback)
	{
		// Locking the collector keeps this write apart from the other handlers'.
		synchronized(owner.metricCollector){
			owner.metricCollector.addTotalWebViewSummary(String.valueOf(data));
		}
	}
}
