/*
 * One timestamped event within a session: a sequence number, a type such as "startup" or "ending",
 * a name and the environment captured when it happened. wrapBean turns it into the JSON object
 * that AnalysisBean puts in its events array.
 */
package com.pelrovo.agent.android.module.analysis;

import com.pelrovo.agent.android.core.bean.BeanWrapper;
import com.pelrovo.agent.android.core.bean.Env;
import com.pelrovo.agent.android.core.utils.JsonUtils;
import com.pelrovo.agent.android.module.health.HealthCollector;

import org.json.JSONException;
import org.json.JSONObject;

public class EventBean implements BeanWrapper {

    /**
     * Sequence and timestamp are kept as decimal strings, as AnalysisModule builds them with
     * string concatenation.
     */
    private String sequence; // 事件序列号
    private String type;  // 事件类型
    private String name;  // 事件名称
    private String timestamp; // 时间戳
    private Env env;    // 事件环境信息

    public EventBean() {
    }

    public EventBean(String sequence, String type, String name, String timestamp, Env env) {
        this.sequence = sequence;
        this.type = type;
        this.name = name;
        this.timestamp = timestamp;
        this.env = env;
    }

    @Override
    public JSONObject wrapBean() {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // org.json removes a key put with a null value, so unset string fields are left out of
            // the JSON.
            jsonObject.put("sequence", getSequence());
            jsonObject.put("type", getType());
            jsonObject.put("name", getName());
            jsonObject.put("timestamp", getTimestamp());

            // env must be set before wrapping; the catch handles only JSONException.
            jsonObject.put("env", env.wrapBean());

        } catch (JSONException e) {
            HealthCollector.error(e, JsonUtils.jsonToString("false", "EventBean jsonException"));
        }
        return jsonObject;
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
