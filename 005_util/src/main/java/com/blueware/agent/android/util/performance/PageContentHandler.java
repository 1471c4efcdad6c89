package com.blueware.agent.android.util.performance;

class PageContentHandler implements PelrovoWebViewClientApiImpl.WVJBHandler
{
	final PelrovoWebViewClientApiImpl owner;

    PageContentHandler(PelrovoWebViewClientApiImpl oneapmwebviewclientapiimpl)
    {
        super();
        owner = oneapmwebviewclientapiimpl;
        
    }

	/**
	 * Passes page content to the collector under its lock.
	 */
	public void request(Object obj, PelrovoWebViewClientApiImpl.WVJBResponseCallback wvjbresponsecallback)
	{
		synchronized(owner.metricCollector){
			owner.metricCollector.fetchPageContent(String.valueOf(obj));
		}
	}
}
