/*
 * Builds the upload body for HealthCollector's batches. Each queued record's wrapBean JSON is
 * appended to a "data" array on the given payload, and the array stays empty when the list is null
 * or empty.
 */
package com.pelrovo.agent.android.module.health;

import com.pelrovo.agent.android.core.datacenter.SendData;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthDataCenter extends SendData {

    @Override
    protected JSONObject buildPayload(JSONObject payload) {
        JSONArray dataList = new JSONArray();
        if (getDataList() != null && getDataList().size() > 0) {
            int size = getDataList().size();
            for (int i = 0; i < size; i++) {
                dataList.put(getDataList().get(i).wrapBean());
            }
        }
        try {
            payload.put("data", dataList);
        } catch (JSONException e) {
            AgentLogManager.getAgentLog().error(e.getMessage() + "", e);
            // The payload is logged only when adding the array fails.
            AgentLogManager.getAgentLog().debug(" agent health send data :" + payload.toString());
        }
        return payload;
    }
}
