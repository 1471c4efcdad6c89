/*
 * Singleton send buffer for sessions that merges incoming sessions by uuid and turns the buffer
 * into the upload payload. Adds and the merge scan run under the lock and list provided by
 * SendData.
 */
package com.pelrovo.agent.android.module.analysis;

import com.pelrovo.agent.android.core.bean.BeanWrapper;
import com.pelrovo.agent.android.core.datacenter.SendData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

public class AnalysisDataStore extends SendData {

    private static final AnalysisDataStore instance = new AnalysisDataStore();

    private AnalysisDataStore() {
    }

    public static AnalysisDataStore getInstance() {
        return instance;
    }

    @Override
    public void add(BeanWrapper bean) {
        // The scan and the append share one critical section, so two adds with the same uuid
        // cannot both append.
        synchronized (lock) {
            for (BeanWrapper beanWrapper : dataList) {
                // Every bean is treated as an Analysis. Example: a buffered session with uuid "a"
                // holding one startup event, plus an incoming "a" carrying an ending event, leaves
                // one "a" session with two events.
                if (((Analysis) beanWrapper).getUuid().equals(((Analysis) bean).getUuid())) {
                    ArrayList<Event> events = ((Analysis) bean).getEvents();
                    for (Event event : events) {
                        ((Analysis) beanWrapper).getEvents().add(event);
                    }
                    return;
                }
            }
            // Reached only when no buffered session has a matching uuid.
            dataList.add(bean);
        }
    }

    /**
     * 数据序列化为JSON
     */
    @Override
    protected JSONObject buildPayload(JSONObject payload) {
        // Returns the payload unchanged when nothing is buffered, so no empty sessions key is
        // written.
        if (this.getDataList().size() == 0)
            return payload;
        AgentLogManager.getAgentLog()
                .info("module analysis AnalysisData:the Event Size =" + this.getDataList().size());
        try {
            JSONArray analysisesArray = new JSONArray();
            for (BeanWrapper beanWrapper : this.getDataList()) {
                analysisesArray.put(beanWrapper.wrapBean());
            }
            // Each buffered session becomes one element of the sessions array, in buffer order.
            payload.put("sessions", analysisesArray);

            AgentLogManager.getAgentLog()
                    .info("module analysis AnalysisData:analysisesArray.toString() = " + analysisesArray
                            .toString());

        } catch (JSONException e) {
            AgentLogManager.getAgentLog().error("" + e.getMessage(), e);
        }
        return payload;
    }


}
