/*
 * Buffers health problem records in one shared instance and turns them into a JSON payload.
 * buildPayload wraps each buffered bean into a problem array and adds sdk, app, a creation
 * timestamp and an extra field. It logs the result and then returns the same object it was given.
 */
package com.pelrovo.agent.android.module.health;

import com.pelrovo.agent.android.core.BeanBuffer;
import com.pelrovo.agent.android.core.utils.JsonUtils;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthData extends BeanBuffer {
    private static final HealthData instance = new HealthData();

    private HealthData() {
    }

    public static HealthData getHealthDataInstance() {
        return instance;
    }

    @Override
    protected JSONObject buildPayload(JSONObject json) {
        JSONArray jarray = new JSONArray();
        // A null or empty list still produces an empty problem array.
        if (getDataList() != null && getDataList().size() > 0) {
            int size = getDataList().size();
            for (int i = 0; i < size; i++) {
                jarray.put(getDataList().get(i).wrapBean());
            }
        }
        try {
            json.put("sdk", getSdk().wrapBean());
            json.put("app", getApp().wrapBean());
            json.put("ctime", System.currentTimeMillis());
            json.put("problem", jarray);
            json.put("extra", "备注");
        } catch (JSONException e) {
        	HealthCollector.error(e, JsonUtils.jsonToString("false", "AgentHealthData jsonException"));
        }
        AgentLogManager.getAgentLog().debug(" agent health send data :" + json.toString());
        return json;
    }

}
