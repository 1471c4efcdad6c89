package com.blueware.agent.android.util.performance;

// Referenced classes of package com.blueware.agent.android.util.performance:
//            PelrovoWebViewClientApiImpl

class ErrorMessageHandler  implements PelrovoWebViewClientApiImpl.WVJBHandler
{

	final PelrovoWebViewClientApiImpl owner;

    ErrorMessageHandler(PelrovoWebViewClientApiImpl oneapmwebviewclientapiimpl)
    {
        super();
        owner = oneapmwebviewclientapiimpl;
        
    }

	/**
	 * Records a JS error; no response is sent back to the page.
	 */
	public void request(Object obj, PelrovoWebViewClientApiImpl.WVJBResponseCallback wvjbresponsecallback)
	{
		// Locking the shared collector keeps concurrent bridge messages from interleaving their
		// updates.
		synchronized(owner.metricCollector){
			owner.metricCollector.onError(String.valueOf(obj));
		}
	}
}
