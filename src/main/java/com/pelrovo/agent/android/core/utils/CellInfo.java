/*
 * Builds a snapshot of the serving mobile cell. MCC and MNC come from the network operator string,
 * and LAC and cell id from a GsmCellLocation. The snapshot is written out as query strings.
 * getCellinfo is the only code that fills in the fields. status records the outcome: 0 when there
 * is no active network, 1 when the cell location is not a GsmCellLocation, 2 for any other
 * failure, and 3 on success.
 */
package com.pelrovo.agent.android.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

public class CellInfo {
    private int status = 0; // status
    private int cid;        // cell id
    private int lac;        // Location Area Code
    private int mnc;        // 运营商代码 Mobile Network Code
    private int mcc;        // 运营商代码  Mobile Country code
    private String networkType;     // 移动网络类型

    /**
     * 格式化小区ID为需要的格式
     */
    private String formatCid() {

        // Left-pads with zeros to five digits, so cell id 123 becomes "00123". Longer values are
        // left as they are.
        String fmtCid = String.valueOf(cid);
        if (fmtCid.length() < 5) {
            for (int i = fmtCid.length(); i < 5; i++) {
                fmtCid = "0" + fmtCid;
            }
        }
        return fmtCid;
    }

    public String getType() {
        return networkType;
    }

    /**
     * 格式化Lac为需要的格式
     */
    private String formatLac() {

        // Same five-digit zero padding as formatCid, so LAC 4660 becomes "04660".
        String fmtLac = String.valueOf(lac);
        if (fmtLac.length() < 5) {
            for (int i = fmtLac.length(); i < 5; i++)
                fmtLac = "0" + fmtLac;
        }
        return fmtLac;
    }

    private String formatMnc() {

        // Pads a single digit to two, so MNC 1 becomes "01". Wider values are unchanged.
        String fmtMnc = String.valueOf(mnc);
        if (fmtMnc.length() == 1) {
            fmtMnc = "0" + fmtMnc;
        }
        return fmtMnc;
    }

    private String formatMcc() {

        // Pads only a single digit, so a three-digit MCC such as 460 is unchanged.
        String fmtMcc = String.valueOf(mcc);
        if (fmtMcc.length() == 1) {
            fmtMcc = "0" + fmtMcc;
        }
        return fmtMcc;
    }

    private String getTypeName() {

        return networkType;
    }


    /**
     * With MCC 460, MNC 1, LAC 4660, cell id 123 on LTE, this gives
     * "mcc=460&mnc=01&type=lte&a=04660&b=00123". Off LTE the type prints as "null".
     */
    public String getCellQueryStr() {
        return "mcc=" + formatMcc() + "&" + "mnc=" + formatMnc() + "&type=" + getTypeName() + "&a="
                + formatLac() + "&b=" + formatCid();
    }


    public static CellInfo getCellinfo(Context context) {

        TelephonyManager myTelephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        CellInfo info = new CellInfo();

        String operator = myTelephonyManager.getNetworkOperator();
        int mcc = 0;
        int mnc = 0;

        // If parsing fails, the value not yet parsed stays 0. This covers a null, short or
        // non-numeric operator string, so a failure on the MNC alone still keeps the MCC.
        try {
            mcc = Integer.parseInt(operator.substring(0, 3));
            mnc = Integer.parseInt(operator.substring(3));
        } catch (Exception e) {
            // ignore
        }
        info.mcc = mcc;
        info.mnc = mnc;

        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
        if (nInfo != null) {

            int nType = nInfo.getSubtype();
            // UMTS falls through into default, so every subtype takes the same path. The subtype
            // matters only in the inner switch.
            switch (nType) {
                case TelephonyManager.NETWORK_TYPE_UMTS:
                default: {
                    try {
                        GsmCellLocation location = (GsmCellLocation) myTelephonyManager.getCellLocation();
                        info.lac = location.getLac();
                        info.cid = location.getCid();
                        info.status = 3;
                    } catch (Exception e) {
                        if (e instanceof ClassCastException) {
                            info.status = 1;
                        } else {
                            info.status = 2;
                        }
                    }

                    if (info.status == 3) {
                        switch (nType) {
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                                // On UMTS only the low 16 bits are kept. A cell id of 0x1A2B3C4D
                                // becomes 0x3C4D, which is 15437.
                                info.cid = info.cid & 0xffff;
                                info.lac = info.lac & 0xffff;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                info.networkType = "lte";
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        return info;
    }

    @Override
    public String toString() {
        String s = "";
        if (String.valueOf(mnc).length() == 1)
            s = "0";
        s = s + mnc;
        // Unlike getCellQueryStr, this uses a different field order and leaves cell id, LAC and
        // MCC unpadded.
        return "b=" + cid + "&a=" + lac + "&mnc=" + s + "&mcc=" + mcc + "&type=" + networkType;
    }
}
