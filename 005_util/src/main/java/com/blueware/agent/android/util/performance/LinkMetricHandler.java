package com.blueware.agent.android.util.performance;

// Referenced classes of package com.blueware.agent.android.util.performance:
//            PelrovoWebViewClientApiImpl

class LinkMetricHandler implements PelrovoWebViewClientApiImpl.WVJBHandler
{
  final PelrovoWebViewClientApiImpl owner;

    LinkMetricHandler(PelrovoWebViewClientApiImpl oneapmwebviewclientapiimpl)
    {
        super();
        owner = oneapmwebviewclientapiimpl;
        
    }

	/**
	 * Adds link-resource timing under the collector lock; no reply is sent.
	 */
	public void request(Object obj, PelrovoWebViewClientApiImpl.WVJBResponseCallback wvjbresponsecallback)
	{
		synchronized(owner.metricCollector){
			owner.metricCollector.addLinkMetric(String.valueOf(obj));
		}
	}
}
