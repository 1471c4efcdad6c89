package com.blueware.agent.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The mobile carrier the device is on.
 */
public class CarrierInfo {

    /**
     * The network operator's name, or "unknown" when there is none (no SIM, Wi-Fi only).
     */
    public static String carrierNameFromContext(Context context) {
        // A missing telephony service gives null, handled on the next line.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        // isEmpty covers both null and "".
        return TextUtils.isEmpty(name) ? "unknown" : name;
    }
}
