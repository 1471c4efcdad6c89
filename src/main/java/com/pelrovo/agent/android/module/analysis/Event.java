/*
 * One recorded action inside a session, with a sequence number, a type, a name, a timestamp and an
 * Env snapshot, all serialized through wrapBean. PelroVoAnalysis creates these for session start
 * and session end.
 */
package com.pelrovo.agent.android.module.analysis;

import com.pelrovo.agent.android.core.bean.BeanWrapper;
import com.pelrovo.agent.android.core.bean.Env;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Event implements BeanWrapper {
    /**
     * Sequence and timestamp hold numbers as strings, built by appending a number to an empty
     * string.
     */
    private String sequence;
    private String type;
    private String name;
    private String timestamp;
    private Env env;

    public Event() {
    }

    public Event(String sequence, String type, String name, String timestamp, Env env) {
        this.sequence = sequence;
        this.type = type;
        this.name = name;
        this.timestamp = timestamp;
        this.env = env;
    }

    @Override
    public JSONObject wrapBean() {
        JSONObject eventObject = null;
        try {
            // Created inside the try, so a JSONException returns the keys already written rather
            // than null.
            eventObject = new JSONObject();
            eventObject.put("sequence", this.getSequence());
            eventObject.put("type", this.getType());
            eventObject.put("name", this.getName());
            eventObject.put("timestamp", this.getTimestamp());
            // Only env is read through the field, not a getter, and it must be set before
            // serialization.
            eventObject.put("env", env.wrapBean());
        } catch (JSONException e) {
            // The failure is logged and not rethrown.
            AgentLogManager.getAgentLog().error("" + e.getMessage(), e);
        }
        return eventObject;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Env getEnv() {
        return env;
    }

    public void setEnv(Env env) {
        this.env = env;
    }
}
