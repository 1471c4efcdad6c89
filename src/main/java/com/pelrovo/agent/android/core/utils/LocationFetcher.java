package com.pelrovo.agent.android.core.utils;

import com.pelrovo.agent.android.PelroVoAgent;

/**
 * Looks the current cell up at the base-station service (CellInfo.query), when that is enabled,
 * and keeps the place it answers with.
 */
public class LocationFetcher {
    /**
     * volatile, so a location stored by the fetching thread is seen by readers on other threads.
     */
    private static volatile GeoLocation lastLocation;

    public static GeoLocation getLastLocation() {
        return lastLocation;
    }

    public static void fetchLocation() {
        if (PelroVoAgent.getContext() == null) {
            return;
        }
        LocationResponse response = com.blueware.agent.android.util.CellInfo.query();
        // A failed or empty answer keeps the previous value, so callers may get an older place, or
        // null before the first success.
        if (response != null && response.result && response.data != null) {
            lastLocation = response.data;
        }
    }
}
