/*
 * Carries the agent's version, an OS name and a token as a three-field JSON object; the values are
 * set once in the constructor and wrapBean copies them into a new object each time, logging rather
 * than throwing on a failed put.
 */
package com.pelrovo.agent.android.core.bean;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Sdk implements BeanWrapper {
    private String version;
    private String os;
    private String token;

    public Sdk(String version, String os, String token) {
        this.version = version;
        this.os = os;
        this.token = token;
    }

    @Override
    public JSONObject wrapBean() {
        JSONObject data = new JSONObject();
        try {
            data.put("version", version);
            data.put("os", os);
            data.put("token", token);
        } catch (JSONException e) {
            AgentLogManager.getAgentLog().error(e.getMessage() + "", e);
        }
        return data;
    }
}
