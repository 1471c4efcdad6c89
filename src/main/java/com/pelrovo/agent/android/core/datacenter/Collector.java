package com.pelrovo.agent.android.core.datacenter;

/**
 * The interface Collector.
 */
public interface Collector {
    /**
     * Send successful.
     */
    void sendSuccessful();

    /**
     * Send fail.
     */
    void sendFail();
}
