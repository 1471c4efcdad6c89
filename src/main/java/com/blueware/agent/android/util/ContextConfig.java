/*
 * Holds a search-field string and a map of custom key-value data, and turns them into a JSON array
 * for harvest. It combines them with device information from SystemInfo and the open count kept by
 * BlueWare. setExtra bounds what goes into the map, and asJsonArray reads the map and the search
 * field each time it is called.
 */
package com.blueware.agent.android.util;

import com.blueware.agent.android.BlueWare;
import com.blueware.agent.android.harvest.type.Harvestable;
import com.blueware.agent.android.tracing.ActivityTrace;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ContextConfig extends Harvestable {
    /**
     * Starts empty rather than null, so asJsonArray always has a string to write.
     */
    private String searchField = "";
    private HashMap<String, String> extra;

    public ContextConfig() {
        this.extra = new HashMap();
    }

    public String getSearchField() {
        return this.searchField;
    }

    public void setSearchField(String searchField) {
        this.searchField = searchField;
    }

    public HashMap<String, String> getExtra() {
        return this.extra;
    }

    public void setExtra(HashMap<String, String> extra) {
        // A null or empty map is ignored, so the map set earlier stays in place.
        if (extra != null && extra.size() != 0) {
            HashMap<String, String> temp = new HashMap();
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Entries with a null key or value are dropped.
                if (!(key == null || value == null)) {
                    // Over-long keys and values are truncated
                    if (key.length() >= 15) {
                        // Keeps the first 14 characters: a 15-character key becomes 14 long.
                        key = key.substring(0, 14);
                    }
                    if (value.length() >= 50) {
                        // Keeps the first 48 characters: a 60-character value becomes 48 long.
                        value = value.substring(0, 48);
                    }
                    temp.put(key, value);
                }
            }
            // A fresh map is stored, so later changes to the caller's map are not seen here.
            this.extra = temp;
        }
    }

    /**
     * Builds three elements in order: an object of device info plus "customData", then the search
     * field, then the open count.
     */
    public JsonArray asJsonArray() {
        Map deviceInfos = SystemInfo.getExtraCommonInfomation();
        JsonArray jsonArray = new JsonArray();
        JsonObject deviceInfoJsonObject = new JsonObject();
        if (deviceInfos != null) {
            for (Map.Entry entry : (Set<Map.Entry>) deviceInfos.entrySet()) {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                if (!(key == null || value == null)) {
                    deviceInfoJsonObject.add(key, new JsonPrimitive(value));
                }
            }
            if (this.extra != null) {
                deviceInfoJsonObject.add("customData", new Gson().toJsonTree(this.extra, ActivityTrace.STRING_MAP_TYPE));
            }
            jsonArray.add(deviceInfoJsonObject);
        } else {
            // Without device info an empty object keeps the same positions, and custom data is
            // left out.
            jsonArray.add(new JsonObject());
        }
        jsonArray.add(new JsonPrimitive(getSearchField()));
        jsonArray.add(new JsonPrimitive(Integer.valueOf(BlueWare.lastOpenTimes)));
        return jsonArray;
    }
}
