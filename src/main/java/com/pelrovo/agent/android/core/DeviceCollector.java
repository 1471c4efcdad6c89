/*
 * Builds a Device bean from the OS, version, model, device id, IMEI, manufacturer, size, MCC, MNC
 * and network status, read through the agent's utilities.
 */
package com.pelrovo.agent.android.core;

import android.content.Context;

import com.pelrovo.agent.android.core.bean.Device;
import com.pelrovo.agent.android.core.utils.AgentUtils;
import com.pelrovo.agent.android.core.utils.AppUtils;
import com.pelrovo.agent.android.core.utils.NetworkUtils;

public class DeviceCollector {
    private final Context context;

    public DeviceCollector(Context context) {
        this.context = context;
    }

    public Device collect() {
        // The empty strings fill Device fields that stay unset; the arguments must keep the Device
        // constructor's order.
        return new Device(AppUtils.collectOs(), AppUtils.collectVer(), AppUtils.collectModel(),
                AgentUtils.getDeviceId(), AppUtils.collectImei(context), "", AppUtils.collectManufacturer(),
                AppUtils.collectSize(context), "", "", "", "", AppUtils.collectMcc(context),
                AppUtils.collectMnc(context), NetworkUtils.collectNetworkStatus(), "", "", "");
    }
}
