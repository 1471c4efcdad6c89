/*
 * Process-wide buffer of analysis sessions waiting to be posted. Adding a session whose uuid is
 * already queued folds its events into the queued entry, so one session becomes one JSON element
 * however often it is flushed. buildPayload writes the queued sessions as a "sessions" array, and
 * AnalysisSender clears the queue after a successful post.
 */
package com.pelrovo.agent.android.module.analysis;

import com.pelrovo.agent.android.core.BeanBuffer;
import com.pelrovo.agent.android.core.bean.BeanWrapper;
import com.pelrovo.agent.android.core.utils.JsonUtils;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;
import com.pelrovo.agent.android.module.health.HealthCollector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存放采集到的数据，
 */
public class AnalysisDataQueue extends BeanBuffer {

    private final static AnalysisDataQueue instance = new AnalysisDataQueue();

    private AnalysisDataQueue() {
    }

    public static AnalysisDataQueue getInstance() {
        return instance;
    }

    /**
     * 按UUID合并：队列中已有相同uuid的会话时只追加事件，否则加入队列。
     *
     * @param bean 要加入的会话
     */
    @Override
    public void add(BeanWrapper bean) {
        // Uses the lock inherited from BeanBuffer, so scanning and merging are one step with
        // respect to other adds.
        synchronized (lock) {
            for (BeanWrapper beanWrapper : dataList) {  // 查找dataList中是否已经存在
                // Both casts assume that only AnalysisBean instances ever reach this queue.
                AnalysisBean beanQueue = (AnalysisBean) beanWrapper;
                AnalysisBean beanAdd = (AnalysisBean) bean;
                // Example: the queue holds uuid "a" with 2 events, and adding "a" with 1 event
                // leaves one entry with 3 events and the queue size unchanged.
                if (beanQueue.getUuid().equals(beanAdd.getUuid())) {  //在AnalysisDataQueue中存在相同的uuid,只添加Events信息
                    for (EventBean eventBean : beanAdd.getEvents()) {
                        beanQueue.getEvents().add(eventBean);
                    }
                    return;
                }
            }
            dataList.add(bean);
        }
    }

    @Override
    protected JSONObject buildPayload(JSONObject jsonObject) {
        // With an empty queue the object is returned unchanged, without a "sessions" key.
        if (getDataList().size() == 0) {
            return jsonObject;
        }

        AgentLogManager.getAgentLog().info("module analysis AnalysisData:the EventBean Size ="
                + getDataList().size());

        try {
            JSONArray analysisesArray = new JSONArray();//将集合中的内容又放在jsonArray中
            for (BeanWrapper bean : getDataList()) {
                analysisesArray.put(bean.wrapBean());
            }
            jsonObject.put("sessions", analysisesArray);

            AgentLogManager.getAgentLog().info("module analysis AnalysisData:analysisesArray.toString() = "
                    + analysisesArray.toString());
        } catch (JSONException e) {
            // The error is reported and the object is still returned, possibly without "sessions".
            HealthCollector.error(e, JsonUtils.jsonToString("false", "jsonException"));
        }
        return jsonObject;
    }
}
