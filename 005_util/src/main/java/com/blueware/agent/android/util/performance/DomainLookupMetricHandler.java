package com.blueware.agent.android.util.performance;

class DomainLookupMetricHandler implements PelrovoWebViewClientApiImpl.WVJBHandler
{
	final PelrovoWebViewClientApiImpl owner;

    DomainLookupMetricHandler(PelrovoWebViewClientApiImpl oneapmwebviewclientapiimpl)
    {
        super();
        owner = oneapmwebviewclientapiimpl;
        
    }

	/**
	 * Adds DNS lookup time under the collector lock.
	 */
	public void request(Object obj, PelrovoWebViewClientApiImpl.WVJBResponseCallback wvjbresponsecallback)
	{
		synchronized(owner.metricCollector){
			owner.metricCollector.addDomainLookupTime(String.valueOf(obj));
		}
	}
}
