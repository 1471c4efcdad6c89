package com.pelrovo.agent.android.module.health;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.localstore.SimpleObject;
import com.pelrovo.agent.android.core.utils.DeviceUtils;
import com.pelrovo.agent.android.core.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentHealthBean extends SimpleObject {
    private String extra;
    private String threadName;
    private double cpu;
    private int memory;
    private String stackTrace;
    private String summary;
    private static final String UNKNOWN_VALUE = "unkonwn";

    public AgentHealthBean(Throwable exception, String des) {
        this.memory = DeviceUtils.getDeviceUsableMemory(PelroVoAgent.getContext());
        this.extra = des;
        this.threadName = Thread.currentThread().getName();
        this.stackTrace = stackTraceToString(exception);
        this.summary = exception.getMessage();
        this.cpu = DeviceUtils.getSysCPU();

    }

    public AgentHealthBean() {
    }

    @Override
    public SimpleObject objectFromString(String s) {
        SimpleObject healthBean = null;
        try {
            JSONObject jsonObject = new JSONObject(s);
            this.summary = jsonObject.optString("summary");
            this.stackTrace = jsonObject.optString("exception");
            this.memory = jsonObject.optInt("memory");
            this.threadName = jsonObject.optString("threads");
            this.cpu = jsonObject.optDouble("cpu");
            this.extra = jsonObject.optString("extra");
            healthBean = this;
        } catch (JSONException jsonException) {
            HealthCollector.error(jsonException,JsonUtils.jsonToString("false", "AgentHealthBean objectFromString jsonException"));
        }
        return healthBean;
    }

    @Override
    public JSONObject wrapBean() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("summary", summary);
            jsonObject.put("exception", stackTrace);
            jsonObject.put("threads", threadName);
            jsonObject.put("memory", memory);
            jsonObject.put("cpu", cpu);
            jsonObject.put("extra", extra);
        } catch (JSONException e) {
            HealthCollector.error(e, JsonUtils.jsonToString("false", "AgentHealthBean warpBean jsonException"));
        }
        return jsonObject;
    }

    private static String stackTraceToString(Throwable exception) {
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] stackTrace = exception.getStackTrace();
        for (int i = 0; i < stackTrace.length; i++) {
            sb.append(stackTrace[i].toString()).append('\n');
        }
        return sb.toString();
    }
}
