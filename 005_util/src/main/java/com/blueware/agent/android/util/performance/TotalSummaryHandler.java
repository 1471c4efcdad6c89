package com.blueware.agent.android.util.performance;

class TotalSummaryHandler implements PelrovoWebViewClientApiImpl.WVJBHandler
{
	final PelrovoWebViewClientApiImpl owner;

    TotalSummaryHandler(PelrovoWebViewClientApiImpl oneapmwebviewclientapiimpl)
    {
        super();
        owner = oneapmwebviewclientapiimpl;
        
    }

	/**
	 * Adds the page-wide summary under the collector lock.
	 */
	public void request(Object obj, PelrovoWebViewClientApiImpl.WVJBResponseCallback wvjbresponsecallback)
	{
		synchronized(owner.metricCollector){
			owner.metricCollector.addTotalWebViewSummary(String.valueOf(obj));
		}
	}
}
