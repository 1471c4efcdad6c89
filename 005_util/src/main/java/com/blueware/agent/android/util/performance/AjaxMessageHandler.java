package com.blueware.agent.android.util.performance;

// Referenced classes of package com.blueware.agent.android.util.performance:
//            PelrovoWebViewClientApiImpl

class AjaxMessageHandler  implements PelrovoWebViewClientApiImpl.WVJBHandler
{

	final PelrovoWebViewClientApiImpl owner;

    AjaxMessageHandler(PelrovoWebViewClientApiImpl oneapmwebviewclientapiimpl)
    {
        super();
        owner = oneapmwebviewclientapiimpl;
        
    }

	/**
	 * Records an Ajax report under the collector lock; a null payload becomes the string "null".
	 */
	public void request(Object obj, PelrovoWebViewClientApiImpl.WVJBResponseCallback wvjbresponsecallback)
	{
		synchronized(owner.metricCollector){
			owner.metricCollector.addAjax(String.valueOf(obj));
		}
	}
	
	
}
