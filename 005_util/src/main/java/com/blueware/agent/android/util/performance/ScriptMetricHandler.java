package com.blueware.agent.android.util.performance;

// Referenced classes of package com.blueware.agent.android.util.performance:
//            PelrovoWebViewClientApiImpl

class ScriptMetricHandler implements PelrovoWebViewClientApiImpl.WVJBHandler
{
  final PelrovoWebViewClientApiImpl owner;

    ScriptMetricHandler(PelrovoWebViewClientApiImpl oneapmwebviewclientapiimpl)
    {
        super();
        owner = oneapmwebviewclientapiimpl;
        
    }

	/**
	 * Adds script-resource timing under the collector lock; no reply is sent.
	 */
	public void request(Object obj, PelrovoWebViewClientApiImpl.WVJBResponseCallback wvjbresponsecallback)
	{
		synchronized(owner.metricCollector){
			owner.metricCollector.addScriptMetric(String.valueOf(obj));
		}
	}
}
