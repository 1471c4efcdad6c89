package com.blueware.agent.android.util.performance;

class SingleSummaryHandler implements PelrovoWebViewClientApiImpl.WVJBHandler
{
	final PelrovoWebViewClientApiImpl owner;

    SingleSummaryHandler(PelrovoWebViewClientApiImpl oneapmwebviewclientapiimpl)
    {
        super();
        owner = oneapmwebviewclientapiimpl;
        
    }

	/**
	 * Adds a per-WebView summary under the collector lock.
	 */
	public void request(Object obj, PelrovoWebViewClientApiImpl.WVJBResponseCallback wvjbresponsecallback)
	{
		synchronized(owner.metricCollector){
			owner.metricCollector.addSingleWebViewSummary(String.valueOf(obj));
		}
	}
}
