package com.pelrovo.agent.android.module.anr;

import com.pelrovo.agent.android.core.BeanBuffer;
import com.pelrovo.agent.android.core.bean.BeanWrapper;
import com.pelrovo.agent.android.core.utils.JsonUtils;
import com.pelrovo.agent.android.module.health.HealthCollector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Process-wide buffer of pending ANR beans shared by the reporter and the collector.
 */
public class AnrHarvestData extends BeanBuffer {
    private static final AnrHarvestData instance = new AnrHarvestData();

    private AnrHarvestData() {
    }

    public static AnrHarvestData getAnrHarvestDataInstance() {
        return instance;
    }

    @Override
    protected JSONObject buildPayload(JSONObject jsonObject) {
        JSONArray jsonArray = new JSONArray();
        BeanWrapper wrapper;
        List<BeanWrapper> beanWrappers = getDataList();
        for (BeanWrapper beanWrapper : beanWrappers) {
            wrapper = beanWrapper;
            jsonArray.put(wrapper.wrapBean());
        }

        try {
            jsonObject.put("anrs", jsonArray);
        } catch (JSONException e) {
            HealthCollector.error(e, JsonUtils.jsonToString("false", "AnrData jsonException"));
        }

        return jsonObject;
    }
}
