/*
 * Buffers BeanWrapper items to be sent, and wraps them in a JSON request whose shape a subclass
 * defines. add, addAll, remove and clear each hold the lock object while they change the list.
 * asJSONObject builds an "auth" object from the account and device ids and passes the outer object
 * to buildPayload. The static App, Sdk and Device beans are collected on first request and then
 * cached for every buffer.
 */
package com.pelrovo.agent.android.core;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.bean.App;
import com.pelrovo.agent.android.core.bean.BeanWrapper;
import com.pelrovo.agent.android.core.bean.Device;
import com.pelrovo.agent.android.core.bean.Sdk;
import com.pelrovo.agent.android.core.utils.AgentUtils;
import com.pelrovo.agent.android.module.health.HealthCollector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BeanBuffer {

    protected ArrayList<BeanWrapper> dataList = new ArrayList<BeanWrapper>();
    /**
     * Monitor for every change to dataList, shared with subclasses through the protected field.
     */
    protected Object lock = new Object();
    private static App app;
    private static Device device;
    private static Sdk sdk;

    /**
     * 清除数据
     */
    public void clear() {
        synchronized (lock) {
            dataList.clear();
        }
    }

    /**
     * 往缓存中添加一批数据
     */
    public void addAll(List<BeanWrapper> list) {
        synchronized (lock) {
            dataList.addAll(list);
        }
    }

    /**
     * 往缓存中添加一项数据 同步处理
     */
    public void add(BeanWrapper wrapper) {
        synchronized (lock) {
            dataList.add(wrapper);
        }
    }

    /**
     * 移除数据
     */
    public void remove(BeanWrapper wrapper) {
        synchronized (lock) {
            dataList.remove(wrapper);
        }
    }

    /**
     * 返回所有数据的列表
     */
    public ArrayList<BeanWrapper> getDataList() {
        // Returns the backing list itself, not a copy, without taking the lock.
        return dataList;
    }

    /**
     * 返回整个发送数据的Json格式
     */
    public JSONObject asJSONObject() {

        JSONObject json = new JSONObject();
        JSONObject auth = new JSONObject();

        // If a put throws, the error goes to HealthCollector and buildPayload still runs, possibly
        // on an object with no "auth" entry.
        try {
            auth.put("accountId", AgentUtils.getAccountId());
            auth.put("deviceId", AgentUtils.getDeviceId());
            json.put("auth", auth);

        } catch (JSONException e) {
            HealthCollector.error(e, "");
        }
        return buildPayload(json);
    }

    /**
     * 构造实际的请求数据内容
     */
    protected abstract JSONObject buildPayload(JSONObject json);

    /**
     * Static synchronized, so the first caller runs the collector and concurrent callers wait; if
     * collect() returns null, the next call collects again.
     */
    public synchronized static App getApp() {
        if (app == null) {
            app = (new AppCollector(PelroVoAgent.getContext())).collect();
        }
        return app;
    }

    public synchronized static Sdk getSdk() {
        if (sdk == null) {
            sdk = (new SdkCollector(PelroVoAgent.getContext())).collect();
        }
        return sdk;
    }

    public synchronized static Device getDevice() {
        if (device == null) {
            device = (new DeviceCollector(PelroVoAgent.getContext())).collect();
        }
        return device;
    }
}
