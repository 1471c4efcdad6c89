/*
 * Success flag and GeoLocation payload of a location lookup.
 */
package com.pelrovo.agent.android.core.utils;

public class LocationResponse {
    public boolean result;
    public GeoLocation data;
}
