/*
 * Helpers that read the current cell's area code and cell id from TelephonyManager when coarse
 * location permission is granted, plus a generator for session ids. Both cell lookups classify the
 * network type against the GSM and CDMA lists and read the matching cell location subclass. Any
 * missing context, permission or match yields an empty string instead of an error.
 */
package com.pelrovo.agent.android.module.analysis;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.utils.CryptoUtils;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

/**
 * 检查权限,得到Lac和Cid的工具类
 */
public class CellLocationUtils {
    /**
     * Network types handled as CDMA; a type in neither list yields no lac or cid.
     */
    public static int[] cdma_types = {TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A};
    public static int[] gsm_types = {TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_LTE,
            TelephonyManager.NETWORK_TYPE_HSPA};

    /**
     * Any exception from the package manager lookup is reported as not granted.
     */
    public static boolean checkPermissions(Context context, String permission) {
        try {
            PackageManager pm = context.getPackageManager();
            int result = pm.checkPermission(permission, context.getPackageName());
            return result == PackageManager.PERMISSION_GRANTED;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Linear scan of the list; an empty list always returns false.
     */
    public static boolean checkType(int n, int[] types) {
        for (int i : types) {
            if (n == i)
                return true;
        }
        return false;
    }

    private static boolean isGsmType(int n) {
        return checkType(n, gsm_types);
    }

    private static boolean isCdmaType(int n) {
        return checkType(n, cdma_types);
    }

    /**
     * For GSM networks this returns the location area code, and for CDMA it returns the network
     * id, both as decimal strings.
     */
    public static String getLac(Context context) {
        String lac = "";
        if (context != null) {
            if (CellLocationUtils.checkPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                TelephonyManager manager = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                // The location is fetched once for the type check and fetched again for the cast
                // below.
                CellLocation cellLocation = manager.getCellLocation();
                // The GSM and CDMA checks run one after the other; a type in both lists would let
                // the CDMA value overwrite the GSM one.
                if (isGsmType(manager.getNetworkType())) {
                    if (cellLocation instanceof android.telephony.gsm.GsmCellLocation) {
                        GsmCellLocation gsmCellLocation = (GsmCellLocation) manager.getCellLocation();
                        if (gsmCellLocation == null) {
                            AgentLogManager.getAgentLog().debug("lac gsmCellLocation is null.");
                        } else {
                            // Integer converted to text by concatenating it with an empty string,
                            // for example 4321 becomes "4321".
                            lac = gsmCellLocation.getLac() + "";
                        }
                    }
                }
                if (isCdmaType(manager.getNetworkType())) {
                    if (cellLocation instanceof android.telephony.cdma.CdmaCellLocation) {
                        CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) manager.getCellLocation();
                        if (cdmaCellLocation == null) {
                            AgentLogManager.getAgentLog().debug("lac cdmaCellLocation is null.");
                        } else {
                            lac = cdmaCellLocation.getNetworkId() + "";
                        }
                    }
                }
            } else {
                AgentLogManager.getAgentLog().debug("lost permission: android.permission.ACCESS_COARSE_LOCATION");
            }
        }
        // An empty result covers every failure path: null context, missing permission, unmatched
        // network type or a cell location of the wrong subclass.
        if ("".equals(lac)) {
            AgentLogManager.getAgentLog().debug("lac collect failure");
        }
        return lac;
    }

    /**
     * Mirrors getLac but returns the GSM cell id or the CDMA base station id.
     */
    public static String getCid(Context context) {
        String cid = "";
        if (context != null) {
            if (CellLocationUtils.checkPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                TelephonyManager manager = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                CellLocation cellLocation;
                if (isGsmType(manager.getNetworkType())) {
                    cellLocation = manager.getCellLocation();
                    // The instanceof test maps a null or mismatched cell location to null, so the
                    // null branch below covers both cases.
                    GsmCellLocation gsmCellLocation = cellLocation instanceof GsmCellLocation
                            ? (GsmCellLocation) cellLocation : null;
                    if (gsmCellLocation == null) {
                        AgentLogManager.getAgentLog().debug("cid gsmCellLocation is null.");
                    } else {
                        cid = gsmCellLocation.getCid() + "";
                    }
                }
                if (isCdmaType(manager.getNetworkType())) {
                    cellLocation = manager.getCellLocation();
                    CdmaCellLocation cdmaCellLocation = cellLocation instanceof CdmaCellLocation
                            ? (CdmaCellLocation) cellLocation : null;
                    if (cdmaCellLocation == null) {
                        AgentLogManager.getAgentLog().debug("cid cdmaCellLocation is null.");
                    } else {
                        // For CDMA the base station id stands in for the cell id.
                        cid = cdmaCellLocation.getBaseStationId() + "";
                    }
                }

            } else {
                AgentLogManager.getAgentLog().debug("lost permission: android.permission.ACCESS_COARSE_LOCATION");
            }
        }
        if ("".equals(cid)) {
            AgentLogManager.getAgentLog().debug("cid collect failure");
        }

        return cid;
    }

    /**
     * 生成会话id
     */
    public static String generateSessionId() {
        String packageName = PelroVoAgent.getContext().getPackageName();
        // The id is the package name followed by the current time in milliseconds, so two calls in
        // the same millisecond give equal ids.
        String id = packageName + System.currentTimeMillis();
        // Hashing gives ids of fixed length whatever the package name's length.
        return CryptoUtils.md5(id);
    }

}
