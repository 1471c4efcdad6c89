/*
 * A geocoded point (latitude, longitude and address as strings) together with the LocationResponse
 * given at construction.
 */
package com.pelrovo.agent.android.core.utils;

public class GeoLocation {

    public String lat;
    public String lng;
    public String address;
    final LocationResponse response;

    public GeoLocation(LocationResponse response) {
        this.response = response;
    }
}
