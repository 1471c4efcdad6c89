package com.pelrovo.agent.android.core.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.DataToken;
import com.pelrovo.agent.android.core.datacenter.AbstractHarvester;

import java.util.UUID;

/**
 * Identity of this install: the account from the collector's data token and a device id kept in
 * the agent's preferences.
 */
public class AgentUtils {
    private static final String DEVICE_ID_KEY = "deviceId";

    public static String getPreferenceFileName(String packageName) {
        return "pelrovo_" + packageName;
    }

    public static String getAccountId() {
        DataToken token = AbstractHarvester.getHarvestConfiguration().getDataToken();
        // Empty rather than null when no token or account id has arrived yet.
        return token == null || token.getAccountId() == null ? "" : token.getAccountId();
    }

    /**
     * Made once per install and kept; "" before the agent has a context.
     */
    public static synchronized String getDeviceId() {
        Context context = PelroVoAgent.getContext();
        if (context == null) {
            return "";
        }
        String file = getPreferenceFileName(context.getPackageName());
        String deviceId = PreferenceUtils.getString(context, file, DEVICE_ID_KEY, "");
        // An empty stored value counts as missing, so a new UUID is made and saved; synchronized
        // keeps two threads from saving different ids.
        if (deviceId.length() == 0) {
            deviceId = UUID.randomUUID().toString();
            PreferenceUtils.putString(context, file, DEVICE_ID_KEY, deviceId);
        }
        return deviceId;
    }

    public static String getPelrovoNetworkOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when there is no telephony service; otherwise the operator's MCC and MNC digits,
        // which can be empty without a network.
        return manager == null ? "" : manager.getNetworkOperator();
    }
}
