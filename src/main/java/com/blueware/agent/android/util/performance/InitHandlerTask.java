/*
 * Runnable that calls the owner's callInitHandler when it runs, so that call can be scheduled
 * instead of made directly.
 */
package com.blueware.agent.android.util.performance;

class InitHandlerTask   implements Runnable
{

  final PelrovoWebViewClientApiImpl owner;

    InitHandlerTask(PelrovoWebViewClientApiImpl owner)
    {
        super();
        this.owner = owner;
        
    }

	public void run()
	{
		owner.callInitHandler();
	}
}
