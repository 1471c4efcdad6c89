/*
 * Builds the JSON body sent when connecting, nesting the app, device and sdk beans, which SendData
 * collects once and then caches.
 */
package com.pelrovo.agent.android.core.bean;

import com.pelrovo.agent.android.core.datacenter.SendData;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import org.json.JSONObject;

/**
 * The type Connect information.
 */
public class ConnectInformation implements BeanWrapper {
    @Override
    public JSONObject wrapBean() {
        JSONObject json = new JSONObject();
        // If any collection or put throws, the error is logged and the partly filled object is
        // still returned.
        try {
            json.put("app", SendData.getApp().wrapBean());
            json.put("device", SendData.getDevice().wrapBean());
            json.put("sdk", SendData.getSdk().wrapBean());
        } catch (Exception e) {
            AgentLogManager.getAgentLog().error(e.getMessage() + "", e);
        }
        return json;
    }
}
