package com.pelrovo.agent.android.module.health;

import com.pelrovo.agent.android.core.BeanBuffer;
import com.pelrovo.agent.android.core.bean.BeanWrapper;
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
    protected JSONObject buildPayload(JSONObject jsonArray) {
        JSONArray jarray = new JSONArray();
        if (getDataList() != null && getDataList().size() > 0) {
            int size = getDataList().size();
            for (int i = 0; i < size; i++) {
                jarray.put(((BeanWrapper) getDataList().get(i)).wrapBean());
            }
        }
        try {
            jsonArray.put("sdk", getSdk().wrapBean());
            jsonArray.put("app", getApp().wrapBean());
            jsonArray.put("ctime", System.currentTimeMillis());
            jsonArray.put("problem", jarray);
            jsonArray.put("extra", "备注");
        } catch (JSONException e) {
        	HealthCollector.error(e, JsonUtils.jsonToString("false", "AgentHealthData jsonException"));
        }
        AgentLogManager.getAgentLog().debug(" agent health send data :" + jsonArray.toString());
        return jsonArray;
    }

}
