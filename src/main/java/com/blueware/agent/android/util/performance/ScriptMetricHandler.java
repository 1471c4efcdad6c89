/*
 * Bridge handler that records each script metric from page JavaScript, as a string, in the owner's
 * metric collector.
 */
package com.blueware.agent.android.util.performance;

class ScriptMetricHandler implements PelrovoWebViewClientApiImpl.WVJBHandler
{
  final PelrovoWebViewClientApiImpl owner;

    ScriptMetricHandler(PelrovoWebViewClientApiImpl owner)
    {
        super();
        this.owner = owner;
        
    }

	public void request(Object data, PelrovoWebViewClientApiImpl.WVJBResponseCallback callback)
	{
		// String.valueOf makes a null message into "null" before it reaches the collector.
		synchronized(owner.metricCollector){
			owner.metricCollector.addScriptMetric(String.valueOf(data));
		}
	}
}
