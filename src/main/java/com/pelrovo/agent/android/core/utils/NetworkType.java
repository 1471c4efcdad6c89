/*
 * Cellular radio technologies, each with a numeric code, from 0 for UNKNOWN up to 11 for LTE,
 * which getType returns, and a display label.
 */
package com.pelrovo.agent.android.core.utils;

public enum NetworkType {

    UNKNOWN(0, "Unknown"),
    GPRS(1, "GPRS"),
    EDGE(2, "EDGE"),
    WCDMA(3, "WCDMA"),
    HSDPA(4, "HSDPA"),
    HSUPA(5, "HSUPA"),
    CDMA1x(6, "CDMA1x"),
    CDMAEVDOREV0(7, "CDMAEVDOREV0"),
    CDMAEVDOREVA(8, "CDMAEVDOREVA"),
    CDMAEVDOREVB(9, "CDMAEVDOREVB"),
    HRPD(10, "HRPD"),
    LTE(11, "LTE");

    private int type;
    private String label;

    private NetworkType(int type, String label) {
        this.type = type;
        this.label = label;
    }

    public int getType() {
        return type;
    }

}
