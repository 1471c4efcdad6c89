/*
 * Holds one user session: an id, a location and the ordered events recorded in it. The store
 * merges these objects and sends them as JSON with uuid, location and events keys. The getters
 * replace a null id with an empty string and a null location with a blank Location, so
 * serialization and copying always see values.
 */
package com.pelrovo.agent.android.module.analysis;

import com.pelrovo.agent.android.core.bean.BeanWrapper;
import com.pelrovo.agent.android.core.bean.Location;
import com.pelrovo.agent.android.module.health.HealthCollector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Analysis implements BeanWrapper {
    private String uuid;
    private Location location;
    /**
     * Initialized eagerly so getEvents is non-null for the no-argument constructor; the
     * three-argument constructor and setEvents can still replace it with null.
     */
    private ArrayList<Event> events = new ArrayList<>();

    public Analysis() {
    }

    public Analysis(String uuid, Location location, ArrayList<Event> events) {
        this.uuid = uuid;
        this.location = location;
        this.events = events;
    }

    /**
     * 拷贝
     */
    public Analysis copy() {
        // The location is rebuilt field by field through getLocation, so a null location copies as
        // a blank one instead of throwing.
        Analysis a = new Analysis();
        a.uuid = this.uuid;
        a.location = new Location();
        a.location.setCountryCode(this.getLocation().getCountryCode());
        a.location.setRegionCode(this.getLocation().getRegionCode());
        a.location.setCountry(this.getLocation().getCountry());
        a.location.setCity(this.getLocation().getCity());
        a.location.setIp(this.getLocation().getIp());
        a.location.setLac(this.getLocation().getLac());
        a.location.setCid(this.getLocation().getCid());

        // The copy gets its own list holding the same Event objects, so clearing the original's
        // list later leaves the copy's events intact.
        for (Event event : events) {
            a.events.add(event);
        }

        return a;
    }

    public String getUuid() {
        // The empty string is stored back into the field, so later equality checks in the store
        // treat every session without an id as the same id.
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
            location = new Location("", "", "", "", "", "", "");
        }
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<Event> events) {
        this.events = events;
    }

    @Override
    public JSONObject wrapBean() {
        // The object is created inside the try, so on a JSONException the caller gets whatever
        // keys were put before the failure, not null.
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("uuid", this.getUuid());
            object.put("location", this.getLocation().wrapBean());
            JSONArray array = new JSONArray();
            for (Event e : this.getEvents()) {
                array.put(e.wrapBean());
            }
            object.put("events", array);

        } catch (JSONException e) {
            // The failure is reported to the health collector and not rethrown.
            HealthCollector.getHealthCollector()
                    .addExecption(e, "Analysis module wrapBean exception ");
        }
        return object;
    }

}
