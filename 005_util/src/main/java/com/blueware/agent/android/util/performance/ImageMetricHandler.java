package com.blueware.agent.android.util.performance;

// Referenced classes of package com.blueware.agent.android.util.performance:
//            PelrovoWebViewClientApiImpl

class ImageMetricHandler implements PelrovoWebViewClientApiImpl.WVJBHandler
{
  final  PelrovoWebViewClientApiImpl owner;

    ImageMetricHandler(PelrovoWebViewClientApiImpl oneapmwebviewclientapiimpl)
    {
        super();
        owner = oneapmwebviewclientapiimpl;       
    }

	/**
	 * Adds image timing data under the collector lock; the payload passes through String.valueOf,
	 * so null becomes "null".
	 */
	public void request(Object obj, PelrovoWebViewClientApiImpl.WVJBResponseCallback wvjbresponsecallback)
	{
		synchronized(owner.metricCollector){
			owner.metricCollector.addImageMetric(String.valueOf(obj));
		}
	}
}
