/*
 * States that Harvester.execute switches on to choose its next step.
 */
package com.pelrovo.agent.android.core.datacenter;

public enum ConnectionState {
    UNINITIALIZED, DISCONNECTED, CONNECTED, DISABLED
}
