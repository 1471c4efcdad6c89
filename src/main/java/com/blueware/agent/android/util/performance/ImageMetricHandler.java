/*
 * Bridge handler that stores each image metric sent from page JavaScript, as a string, in the
 * owner's metric collector.
 */
package com.blueware.agent.android.util.performance;

class ImageMetricHandler implements PelrovoWebViewClientApiImpl.WVJBHandler
{
  final  PelrovoWebViewClientApiImpl owner;

    ImageMetricHandler(PelrovoWebViewClientApiImpl owner)
    {
        super();
        this.owner = owner;       
    }

	public void request(Object data, PelrovoWebViewClientApiImpl.WVJBResponseCallback callback)
	{
		// All metric handlers lock this same collector before writing to it.
		synchronized(owner.metricCollector){
			owner.metricCollector.addImageMetric(String.valueOf(data));
		}
	}
}
