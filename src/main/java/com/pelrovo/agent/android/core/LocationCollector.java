/*
 * Builds a Location bean from the address that LocationFetcher found last and the current cell's
 * lac and cid, through one shared instance.
 */
package com.pelrovo.agent.android.core;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.bean.BeanWrapper;
import com.pelrovo.agent.android.core.bean.Location;
import com.pelrovo.agent.android.core.utils.GeoLocation;
import com.pelrovo.agent.android.core.utils.LocationFetcher;
import com.pelrovo.agent.android.module.analysis.CellLocationUtils;

/**
 * The place the base-station lookup last found, with the current cell's lac and cid.
 */
public class LocationCollector {
    private static final LocationCollector instance = new LocationCollector();

    public static LocationCollector getInstance() {
        return instance;
    }

    public BeanWrapper collect() {
        GeoLocation geo = LocationFetcher.getLastLocation();
        // Having no location yet, or one without an address, gives an empty address rather than
        // null.
        String address = geo == null || geo.address == null ? "" : geo.address;
        // The other fields stay empty; lac and cid are read again from the agent's context on each
        // collect.
        return new Location("", "", "", address, "", CellLocationUtils.getLac(PelroVoAgent.getContext()),
                CellLocationUtils.getCid(PelroVoAgent.getContext()));
    }
}
