/*
 * Process-wide singleton queue of ANR records. buildPayload wraps each queued bean with wrapBean
 * and puts the results as the "anrs" array on the given JSON object.
 */
package com.pelrovo.agent.android.module.anr;

import com.pelrovo.agent.android.core.bean.BeanWrapper;
import com.pelrovo.agent.android.core.datacenter.SendData;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * anr事件对应的数据容器 .
 * 
 */
public class AnrHarvestData extends SendData {

	/**
	 * Created eagerly, so AnrModule and the collector it starts add to and send from the same
	 * list.
	 */
	private static final AnrHarvestData instance = new AnrHarvestData();

	private AnrHarvestData() {

	}

	public static AnrHarvestData getAnrHarvestDataInstance() {
		return instance;
	}

	@Override
	protected JSONObject buildPayload(JSONObject json) {

		JSONArray anrArray = new JSONArray();
		// 将数据包装为JSON
		for (BeanWrapper aData : getDataList()) {
			anrArray.put(aData.wrapBean());
		}
		try {
			json.put("anrs", anrArray);
		} catch (JSONException e) {
			AgentLogManager.getAgentLog().error("" + e.getMessage(), e);
		}
		return json;
	}

}
