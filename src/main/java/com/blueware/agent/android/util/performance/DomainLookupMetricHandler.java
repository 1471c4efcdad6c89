/*
 * Bridge handler that records each message from page JavaScript as a domain lookup time in the
 * owner's metric collector.
 */
package com.blueware.agent.android.util.performance;

class DomainLookupMetricHandler implements PelrovoWebViewClientApiImpl.WVJBHandler
{
	final PelrovoWebViewClientApiImpl owner;

    DomainLookupMetricHandler(PelrovoWebViewClientApiImpl owner)
    {
        super();
        this.owner = owner;
        
    }

	public void request(Object data, PelrovoWebViewClientApiImpl.WVJBResponseCallback callback)
	{
		// String.valueOf turns a null message into the text "null" instead of throwing.
		synchronized(owner.metricCollector){
			owner.metricCollector.addDomainLookupTime(String.valueOf(data));
		}
	}
}
