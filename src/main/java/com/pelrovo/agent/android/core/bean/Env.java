/*
 * Turns a snapshot of network status, WAN type, orientation, free memory and battery into the JSON
 * an upload carries. The five values are fixed when the object is built. wrapBean copies them into
 * a new object on each call, the two ints as JSON numbers and the rest as strings.
 */
package com.pelrovo.agent.android.core.bean;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's state when an event happened.
 */
public class Env implements BeanWrapper {
    private String networkStatus;
    private String wanType;
    private String orientation;
    private int memoryAvail;
    private int battery;

    public Env(String networkStatus, String wanType, String orientation, int memoryAvail, int battery) {
        this.networkStatus = networkStatus;
        this.wanType = wanType;
        this.orientation = orientation;
        this.memoryAvail = memoryAvail;
        this.battery = battery;
    }

    @Override
    public JSONObject wrapBean() {
        JSONObject data = new JSONObject();
        // A JSONException is only logged; keys written before the failure stay in the returned
        // object, so the result is never null.
        try {
            data.put("networkStatus", networkStatus);
            data.put("wanType", wanType);
            data.put("orientation", orientation);
            data.put("memoryAvail", memoryAvail);
            data.put("battery", battery);
        } catch (JSONException e) {
            AgentLogManager.getAgentLog().error(e.getMessage() + "", e);
        }
        return data;
    }
}
