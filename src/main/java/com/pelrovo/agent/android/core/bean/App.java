/*
 * Describes the host application as a four-string JSON object for an upload; wrapBean builds a new
 * object on each call from the values fixed in the constructor.
 */
package com.pelrovo.agent.android.core.bean;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class App implements BeanWrapper {
    private String name;
    private String packageName;
    private String version;
    private String channel;

    public App(String name, String packageName, String version, String channel) {
        this.name = name;
        this.packageName = packageName;
        this.version = version;
        this.channel = channel;
    }

    @Override
    public JSONObject wrapBean() {
        JSONObject data = new JSONObject();
        // A failing put is only logged, and the object filled so far is still returned, so callers
        // never get null.
        try {
            data.put("name", name);
            data.put("packageName", packageName);
            data.put("version", version);
            data.put("channel", channel);
        } catch (JSONException e) {
            AgentLogManager.getAgentLog().error(e.getMessage() + "", e);
        }
        return data;
    }
}
