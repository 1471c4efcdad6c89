/*
 * Snapshots the network status, WAN type, orientation, usable memory and battery into an Env bean.
 */
package com.pelrovo.agent.android.core;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.bean.BeanWrapper;
import com.pelrovo.agent.android.core.bean.Env;
import com.pelrovo.agent.android.core.utils.AppUtils;
import com.pelrovo.agent.android.core.utils.NetworkUtils;

/**
 * The device's state at the moment of an event.
 */
public class EnvCollector {

    public BeanWrapper collect() {
        // Reads from the context that PelroVoAgent.start stores, which is null before start has
        // run.
        return new Env(NetworkUtils.collectNetworkStatus(), NetworkUtils.collectNetworkWanType(),
                AppUtils.getOrientation(PelroVoAgent.getContext()),
                AppUtils.getDeviceUsableMemory(PelroVoAgent.getContext()),
                AppUtils.getBattertWithoutReceiver(PelroVoAgent.getContext()));
    }
}
