/*
 * Maps free-text location strings to six-digit region codes by substring matching against a list
 * of province-level names embedded as JSON. Gson parses the list on the first lookup into the
 * shared geoList, under the class lock, and later calls reuse it.
 */
package com.blueware.agent.android.util;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;
import com.google.gson.Gson;

import java.util.ArrayList;

public class RegionCodeLookup {

    /**
     * Stays null until the first lookup parses it; if parsing fails it stays null and the next
     * call tries again.
     */
    public static ArrayList<RegionEntry> geoList = null;
    /**
     * Each object carries a code and a name and maps to one RegionEntry.
     */
    private static final String REGION_JSON = "[{\"code\":\"310000\",\"name\":\"上海\"},{\"code\":\"330000\",\"name\":\"浙江\"},{\"code\":\"460000\",\"name\":\"海南\"},{\"code\":\"530000\",\"name\":\"云南\"},{\"code\":\"540000\",\"name\":\"西藏\"},{\"code\":\"650000\",\"name\":\"新疆\"},{\"code\":\"630000\",\"name\":\"青海\"},{\"code\":\"620000\",\"name\":\"甘肃\"},{\"code\":\"640000\",\"name\":\"宁夏\"},{\"code\":\"610000\",\"name\":\"陕西\"},{\"code\":\"220000\",\"name\":\"吉林\"},{\"code\":\"340000\",\"name\":\"安徽\"},{\"code\":\"420000\",\"name\":\"湖北\"},{\"code\":\"500000\",\"name\":\"重庆\"},{\"code\":\"520000\",\"name\":\"贵州\"},{\"code\":\"430000\",\"name\":\"湖南\"},{\"code\":\"510000\",\"name\":\"四川\"},{\"code\":\"140000\",\"name\":\"山西\"},{\"code\":\"450000\",\"name\":\"广西\"},{\"code\":\"410000\",\"name\":\"河南\"},{\"code\":\"350000\",\"name\":\"福建\"},{\"code\":\"360000\",\"name\":\"江西\"},{\"code\":\"440000\",\"name\":\"广东\"},{\"code\":\"150000\",\"name\":\"内蒙古\"},{\"code\":\"110000\",\"name\":\"北京\"},{\"code\":\"130000\",\"name\":\"河北\"},{\"code\":\"230000\",\"name\":\"黑龙江\"},{\"code\":\"210000\",\"name\":\"辽宁\"},{\"code\":\"370000\",\"name\":\"山东\"},{\"code\":\"120000\",\"name\":\"天津\"},{\"code\":\"320000\",\"name\":\"江苏\"},{\"code\":\"710000\",\"name\":\"台湾\"}]";

    /**
     * Returns the code of the first entry whose name occurs in location, so list order settles any
     * overlap; "浙江省杭州市" gives "330000". It returns "" for a null location, when nothing matches,
     * or on any exception.
     */
    public static String getReginCode(final String location) {
        try {
            if (location == null) {
                return "";
            }
            // One lock covers both the lazy parse and the scan, so concurrent first callers parse
            // only once.
            synchronized (RegionCodeLookup.class) {
                if (geoList == null) {
                    Gson gson = new Gson();
                    geoList = gson.fromJson(REGION_JSON, new RegionListType().getType());
                }

                for (RegionEntry item : geoList) {
                    if (location.contains(item.name)) {
                        return item.code;
                    }
                }

            }
        } catch (Exception ignore) {
            // The failure is logged at debug level only, and the method falls through to return
            // "".
            AgentLogManager.getAgentLog().debug(ignore.getMessage());
        }

        return "";
    }
}
