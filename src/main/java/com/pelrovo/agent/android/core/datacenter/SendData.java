package com.pelrovo.agent.android.core.datacenter;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.AppCollector;
import com.pelrovo.agent.android.core.DataToken;
import com.pelrovo.agent.android.core.DeviceCollector;
import com.pelrovo.agent.android.core.SdkCollector;
import com.pelrovo.agent.android.core.bean.App;
import com.pelrovo.agent.android.core.bean.BeanWrapper;
import com.pelrovo.agent.android.core.bean.Device;
import com.pelrovo.agent.android.core.bean.Location;
import com.pelrovo.agent.android.core.bean.Sdk;
import com.pelrovo.agent.android.core.utils.AgentUtils;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device, app and sdk details are static and collected once per process, then shared by every
 * SendData instance.
 */
public abstract class SendData {
    /**
     * The Data list.
     */
    protected ArrayList<BeanWrapper> dataList = new ArrayList<>();
    /**
     * The Lock.
     */
    protected Object lock = new Object();
    private static App app = null;
    private static Device device = null;
    private static Location location = null;
    private static Sdk sdk = null;

    private DataToken dataSource;

    /**
     * Clear.
     */
    public void clear() {
        synchronized (lock) {
            dataList.clear();
        }
    }

    /**
     * Add all.
     *
     * @param data the data
     */
    public void addAll(List<BeanWrapper> data) {
        synchronized (lock) {
            dataList.addAll(data);
        }
    }

    /**
     * Add.
     *
     * @param bean the bean
     */
    public void add(BeanWrapper bean) {
        synchronized (lock) {
            dataList.add(bean);
        }
    }

    /**
     * Remove.
     *
     * @param bean the bean
     */
    public void remove(BeanWrapper bean) {
        synchronized (lock) {
            dataList.remove(bean);
        }
    }

    /**
     * Gets data list.
     *
     * @return the data list
     */
    public ArrayList<BeanWrapper> getDataList() {
        // The live list is returned without copying or locking, so callers reading it race with
        // add and clear.
        return dataList;
    }

    /**
     * As a JSON object.
     *
     * @return the json object
     */
    public JSONObject asJSONObject() {
        JSONObject json = new JSONObject();
        JSONObject authObj = new JSONObject();
        try {
            // A failure here leaves "auth" out, but the payload is still built.
            authObj.put("accountId", AgentUtils.getAccountId());
            authObj.put("deviceId", AgentUtils.getDeviceId());
            json.put("auth", authObj);
        } catch (JSONException e) {
            AgentLogManager.getAgentLog().error(e.getMessage() + "", e);
        }
        return buildPayload(json);
    }

    /**
     * Build payload json object.
     *
     * @param json the json
     * @return the json object
     */
    protected abstract JSONObject buildPayload(JSONObject json);


    /**
     * Gets app.
     *
     * @return the app
     */
    public static App getApp() {
        if (app == null) {
            // The null check is unsynchronised, so parallel first calls may each run the
            // collector; the last result wins.
            app = new AppCollector(PelroVoAgent.getContext()).collect();
        }
        return app;
    }


    /**
     * Gets sdk.
     *
     * @return the sdk
     */
    public static Sdk getSdk() {
        if (sdk == null) {
            sdk = new SdkCollector(PelroVoAgent.getContext()).collect();
        }
        return sdk;
    }

    /**
     * Gets device.
     *
     * @return the device
     */
    public static Device getDevice() {
        if (device == null) {
            device = new DeviceCollector(PelroVoAgent.getContext()).collect();
        }
        return device;
    }

}
