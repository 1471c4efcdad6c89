/*
 * Bridge handler that adds each link metric from page JavaScript, as a string, to the owner's
 * metric collector.
 */
package com.blueware.agent.android.util.performance;

class LinkMetricHandler implements PelrovoWebViewClientApiImpl.WVJBHandler
{
  final PelrovoWebViewClientApiImpl owner;

    LinkMetricHandler(PelrovoWebViewClientApiImpl owner)
    {
        super();
        this.owner = owner;
        
    }

	public void request(Object data, PelrovoWebViewClientApiImpl.WVJBResponseCallback callback)
	{
		// A null message arrives here as the text "null", because String.valueOf is used.
		synchronized(owner.metricCollector){
			owner.metricCollector.addLinkMetric(String.valueOf(data));
		}
	}
}
