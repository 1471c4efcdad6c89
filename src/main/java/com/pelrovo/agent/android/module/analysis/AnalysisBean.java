/*
 * A serialisable session: a uuid, the location where it began and an ordered list of events.
 * AnalysisModule keeps one as the live cache and queues copies of it into AnalysisDataQueue, which
 * merges entries by uuid. wrapBean nests each location and event JSON under the session object.
 */
package com.pelrovo.agent.android.module.analysis;

import com.pelrovo.agent.android.core.bean.BeanWrapper;
import com.pelrovo.agent.android.core.bean.Location;
import com.pelrovo.agent.android.core.utils.JsonUtils;
import com.pelrovo.agent.android.module.health.HealthCollector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisBean implements BeanWrapper {

    private String uuid;
    private Location location;
    /**
     * Starts as an empty list so that copy() can append to a new bean without setting one.
     */
    private ArrayList<EventBean> events = new ArrayList<>(); // 事件列表

    public AnalysisBean() {
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this bean.
     */
    public AnalysisBean(String uuid, Location location, ArrayList<EventBean> events) {
        this.uuid = uuid;
        this.location = location;
        this.events = events;
    }

    /**
     * The location is copied field by field into a new Location. The events list is new, but the
     * EventBean objects are shared with the source, so clearing the source list leaves the copy
     * intact.
     */
    public AnalysisBean copy() {
        AnalysisBean bean = new AnalysisBean();
        bean.uuid = this.uuid;
        // Reads through getLocation(), so a null location is copied as a Location of empty strings
        // rather than failing.
        bean.location = new Location();
        bean.location.setCountryCode(this.getLocation().getCountryCode());
        bean.location.setRegionCode(this.getLocation().getRegionCode());
        bean.location.setCityCode(this.getLocation().getCityCode());
        bean.location.setCountry(this.getLocation().getCountry());
        bean.location.setRegion(this.getLocation().getRegion());
        bean.location.setCity(this.getLocation().getCity());
        bean.location.setIp(this.getLocation().getIp());
        bean.location.setLac(this.getLocation().getLac());
        bean.location.setCid(this.getLocation().getCid());
        for (EventBean eventBean : this.events) {
            bean.events.add(eventBean);
        }
        return bean;
    }

    public String getUuid() {
        // A null uuid is replaced by the empty string and kept, so two beans without a uuid
        // compare equal when the queue merges by uuid.
        if (uuid == null) {
            uuid = "";
        }
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Location getLocation() {
        if (location == null) {
            // The nine empty strings fill every Location field, so wrapBean always emits a
            // location object.
            location = new Location("", "", "", "", "", "", "", "", "");
        }
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Returns the live list: AnalysisModule and AnalysisSender append to it and clear it in place.
     */
    public ArrayList<EventBean> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<EventBean> events) {
        this.events = events;
    }

    @Override
    public JSONObject wrapBean() {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uuid", getUuid());
            jsonObject.put("location", getLocation().wrapBean());
            JSONArray jsonArray = new JSONArray();
            for (EventBean eventBean : getEvents()) {
                jsonArray.put(eventBean.wrapBean());
            }
            jsonObject.put("events", jsonArray);
        } catch (JSONException e) {
            HealthCollector.error(e, JsonUtils.jsonToString("false", "AnalysisBean wrapBean jsonException"));
        }
        return jsonObject;
    }
}
