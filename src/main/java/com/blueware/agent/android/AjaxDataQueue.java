/*
 * Collects valid ajax records in one shared, lazily created list and serializes them to a JSON
 * array on demand. Add, export and clear all lock on the singleton, so a caller can export and
 * then clear to drain it.
 */
package com.blueware.agent.android;

import java.util.ArrayList;

import org.json.JSONArray;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

/**
 * Class which handles the listing of collected ajax models.
 */
public class AjaxDataQueue {

	private ArrayList<AjaxData> ajaxModels = null;
	private static final int MAX_MODEL_COUNT = 30;
	private static AjaxDataQueue instance = new AjaxDataQueue();

	private AjaxDataQueue() {
	}

	public static AjaxDataQueue getInstance() {
		return instance;
	}

	public void add(final AjaxData ajaxData) {
		if (null == ajaxData || !ajaxData.valid()) {
			AgentLogManager.getAgentLog().debug("ajax model is null or not valid !");
			return;
		}
		synchronized (this) {
			if (null == ajaxModels) {
				ajaxModels = new ArrayList<AjaxData>();
			}
			// The size check runs before the add, so the list still accepts a record at size 30
			// and only stops once it holds 31 entries.
			if (MAX_MODEL_COUNT < ajaxModels.size()) {
				AgentLogManager.getAgentLog().debug("ajax data list is :" + ajaxModels.size() + " return;");
				return;
			}
			ajaxModels.add(ajaxData);
		}
	}

	/**
	 * Returns the available ajax models as a JSONArray.
	 *
	 * @return JSONArray the available ajax models as JSON.
	 */
	public JSONArray asJsonArray() {
		JSONArray array = new JSONArray();
		synchronized (this) {
			// Before the first add the list is still null, so an empty array is returned.
			if (null == ajaxModels) {
				return array;
			}
			for (AjaxData model : ajaxModels) {
				array.put(model.getJsonObject());
			}
		}

		return array;
	}

	public void clear() {
		synchronized (this) {
			if (null != ajaxModels) {
				ajaxModels.clear();
			}
		}
	}
}
