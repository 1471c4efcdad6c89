package com.blueware.agent.android.util.performance;

// Referenced classes of package com.blueware.agent.android.util.performance:
//            PelrovoWebViewClientApiImpl

class InitHandlerTask   implements Runnable
{

  final PelrovoWebViewClientApiImpl owner;

    InitHandlerTask(PelrovoWebViewClientApiImpl oneapmwebviewclientapiimpl)
    {
        super();
        owner = oneapmwebviewclientapiimpl;
        
    }

	/**
	 * Delegates to callInitHandler on the owner.
	 */
	public void run()
	{
		owner.callInitHandler();
	}
}
