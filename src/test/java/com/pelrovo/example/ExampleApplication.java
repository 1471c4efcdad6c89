package com.pelrovo.example;

import android.app.Application;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.utils.AgentConstants;

/**
 * A host app: it points the agent at its collector and starts it.
 */
public class ExampleApplication extends Application {

    /** host:port of the collector; a run that starts stubs/collector sets it to the stub's. */
    public static String collectorAddress = "127.0.0.1:8089";

    @Override
    public void onCreate() {
        super.onCreate();
        // Read in onCreate rather than at class load, so an address set in @BeforeClass points
        // this test's agent at its stub.
        AgentConstants.SEND_COMMON_HOST = collectorAddress;
        // The stubs speak plain HTTP.
        AgentConstants.SEND_USE_SSL = false;
        PelroVoAgent.withApplicationToken("example-token").start(this);
    }
}
