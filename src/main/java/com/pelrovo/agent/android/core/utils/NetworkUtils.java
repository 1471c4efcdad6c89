/*
 * Reports the device's connectivity: a plain available-or-not check on a given Context, and two
 * collectors that classify the active network as "none", "wifi", a mobile description or
 * "unknown"; it also splits URL query strings into maps. Both collectors follow one path:
 * fetchActiveNetworkInfo reads the active NetworkInfo through the context held by PelroVoAgent,
 * isNetworkInfoConnected filters out a missing or disconnected link, and isWifiNetwork and
 * isMobileNetwork sort the link type. collectNetworkStatus describes mobile links by carrier codes
 * and radio family, while collectNetworkWanType gives the radio subtype name.
 */
package com.pelrovo.agent.android.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络状态工具类, 提供获取网络状态方法
 */
public final class NetworkUtils {
    /**
     * 检查网络是否连接
     * @param context 上下文Context
     * @return true 如果网络连接  false 如果网络已断开
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context short-circuits to false without querying system services.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                // Uses isAvailable, not isConnected as the collectors do, so a network that is
                // available but still connecting already counts as true here.
                return info.isAvailable();
            }
        }

        return false;
    }

    /**
     * 获取url中的参数
     * @param url 链接
     * @return 参数的Map
     */
    public static Map<String, String> getUrlParams(String url) {
        HashMap<String, String> params = null;
        // Returns null, not an empty map, unless the string holds both '&' and '='. What follows
        // the first '?' is split, so "http://h/p?a=1&b=2" and "a=1&b=2" give {a=1, b=2} and
        // "a=1" alone gives null.
        if (url != null && (url.indexOf("&") > -1) && (url.indexOf("=") > -1)) {
            params = new HashMap<String, String>();
            String[] temps = url.substring(url.indexOf('?') + 1).split("&");
            for (String temp : temps) {
                // Only the text between the first and second '=' is kept, so "a=1=2" maps a to
                // "1"; a part with no '=', such as "b", maps to ""; a repeated key keeps its last
                // value.
                String[] splits = temp.split("=");
                params.put(splits[0], splits.length > 1 ? splits[1] : "");
            }
            return params;
        }
        return null;
    }

    /**
     *
     * 获取网络状态
     * @return "none" 表示网络未连接, "wifi" 表示wifi等连接,
     *         移动网络时返回运营商及网络类型信息, 其余为 "unknown"
     */
    public static String collectNetworkStatus() {
        NetworkInfo activeNetwork;

        try {
            // Any exception while looking up the active network, including one thrown while
            // reaching the connectivity service, is reported as "unknown" rather than propagated.
            activeNetwork = fetchActiveNetworkInfo();
        } catch (Exception e) {
            return "unknown";
        }

        // Both a null info, meaning no active network, and a network not yet connected give
        // "none".
        if (!isNetworkInfoConnected(activeNetwork))
            return "none";

        // The mobile and Wi-Fi type lists do not overlap, so checking mobile first gives the same
        // result as the reverse order used in collectNetworkWanType.
        if (isMobileNetwork(activeNetwork))
            return getMobileNetworkDetail();

        if (isWifiNetwork(activeNetwork))
            return "wifi";

        return "unknown";
    }


    private static boolean isWifiNetwork(NetworkInfo networkInfo) {
        // Bluetooth, WiMAX and Ethernet links are grouped with Wi-Fi, so the collectors report all
        // four as "wifi".
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_BLUETOOTH:
            case ConnectivityManager.TYPE_WIMAX:
            case ConnectivityManager.TYPE_ETHERNET:
            case ConnectivityManager.TYPE_WIFI:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns null when no network is active; a failure inside getActiveNetworkInfo is logged and
     * rethrown so the caller maps it to "unknown", while a failure obtaining the service
     * propagates unlogged.
     */
    private static NetworkInfo fetchActiveNetworkInfo() throws Exception {
        ConnectivityManager connectivityManager = (ConnectivityManager) PelroVoAgent
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            return connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            AgentLogManager.getAgentLog().error("" + e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 获取移动网络详情, 格式为 "v2_运营商国家码_网络码_网络类型"
     */
    @SuppressWarnings("deprecation")
    private static String getMobileNetworkDetail() {
        // Builds "v2_<first three digits of the operator code>_<remaining digits>_<type>"; for
        // example operator "46001" gives carrier 460 and cell 1, since integer parsing drops the
        // leading zeros.
        TelephonyManager manager = (TelephonyManager) PelroVoAgent.getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        String networkCarrier = manager.getNetworkOperatorName();

        // Emulator builds are recognised by product name or a "generic" fingerprint; together with
        // a carrier named "Android" the link is reported as "wifi".
        boolean emulated = Build.PRODUCT.equals("google_sdk") || Build.PRODUCT.equals("sdk")
                || Build.PRODUCT.equals("sdk_x86") || Build.FINGERPRINT.startsWith("generic");

        if (networkCarrier == null) {
            return "unknown";
        } else if (networkCarrier.equals("Android") && emulated) {
            return "wifi";
        } else {
            ConnectivityManager cm = (ConnectivityManager) PelroVoAgent.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkCarrier.equals("Android") && emulated) {
                return "wifi";
            } else if (networkCarrier.length() > 3) {
                String carrierCode = manager.getNetworkOperator();
                int jcarrier = 0;
                int jcell = 0;
                // If the code is shorter than three characters both values stay 0; if only the
                // tail fails to parse, as in "310AB", carrier 310 is kept and the cell stays 0.
                try {
                    jcarrier = Integer.parseInt(carrierCode.substring(0, 3));
                    jcell = Integer.parseInt(carrierCode.substring(3));
                } catch (Exception e) {
                    // 运营商代码无法解析时保留已解析的值
                }

                NetworkType jtype;

                // Several subtypes collapse into one NetworkType: 1xRTT, CDMA and EHRPD become
                // CDMA1x, HSPAP and HSUPA become HSUPA, and HSPA, UMTS, IDEN and any unlisted
                // subtype become UNKNOWN.
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        jtype = NetworkType.CDMA1x;
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        jtype = NetworkType.CDMA1x;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        jtype = NetworkType.EDGE;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        jtype = NetworkType.CDMA1x;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        jtype = NetworkType.CDMAEVDOREV0;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        jtype = NetworkType.CDMAEVDOREVA;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        jtype = NetworkType.CDMAEVDOREVB;
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        jtype = NetworkType.GPRS;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        jtype = NetworkType.HSDPA;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        jtype = NetworkType.UNKNOWN;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        jtype = NetworkType.HSUPA;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        jtype = NetworkType.HSUPA;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        jtype = NetworkType.LTE;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        jtype = NetworkType.UNKNOWN;
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        jtype = NetworkType.UNKNOWN;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        jtype = NetworkType.UNKNOWN;
                        break;
                    default:
                        jtype = NetworkType.UNKNOWN;
                        break;
                }
                return "v2_" + jcarrier + "_" + jcell + "_" + jtype.getType();
            }
            return "unknown";
        }
    }

    private static boolean isNetworkInfoConnected(NetworkInfo networkInfo) {
        // Guards against the null NetworkInfo returned when no network is active, so the type
        // checks that follow in the collectors never see null.
        return (networkInfo != null) && networkInfo.isConnected();
    }

    private static boolean isMobileNetwork(NetworkInfo networkInfo) {
        // The mobile family covers the default data link and its special-purpose variants (SUPL,
        // MMS, high-priority, DUN); any other type is not mobile.
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_DUN:
                return true;
            default:
                return false;
        }
    }

    /**
     * 获取Wan子类型
     * @return 返回Wan口连接类型
     */
    public static String collectNetworkWanType() {
        NetworkInfo activeNetwork;

        try {
            // Same lookup and failure handling as collectNetworkStatus; only the mobile branch
            // differs, naming the radio subtype instead of the carrier.
            activeNetwork = fetchActiveNetworkInfo();
        } catch (Exception e) {
            return "unknown";
        }

        if (!isNetworkInfoConnected(activeNetwork))
            return "none";

        if (isWifiNetwork(activeNetwork))
            return "wifi";

        if (isMobileNetwork(activeNetwork))
            return getSubtypeName(activeNetwork.getSubtype());

        return "unknown";
    }

    /**
     * Maps a radio subtype constant to a readable label; EHRPD is reported as "HRPD", and both the
     * unknown constant and any subtype not listed give "unknown".
     */
    private static String getSubtypeName(int subType) {
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "HRPD";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "EVDO rev 0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "EVDO rev A";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "EVDO rev B";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPAP";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "IDEN";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "unknown";
        }
        return "unknown";
    }
}
