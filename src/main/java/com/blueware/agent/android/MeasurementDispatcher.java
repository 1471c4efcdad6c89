package com.blueware.agent.android;

import com.blueware.agent.android.measurement.HttpTransactionMeasurement;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the measurements the instrumentation queues until the performance harvest takes them.
 */
public class MeasurementDispatcher {
    /**
     * Also the lock: queue and drain synchronize on this list.
     */
    private static final List<HttpTransactionMeasurement> measurements = new ArrayList<HttpTransactionMeasurement>();

    public static void queue(HttpTransactionMeasurement measurement) {
        synchronized (measurements) {
            measurements.add(measurement);
        }
    }

    /**
     * The queued measurements as JSON; the queue is empty afterwards.
     */
    public static JsonArray drain() {
        return drain(measurements);
    }

    /**
     * The records of a collecting list as JSON; the list is empty afterwards.
     */
    public static JsonArray drain(List<?> records) {
        synchronized (records) {
            // Serializing and clearing share one lock, so a record queued concurrently lands in
            // this array or the next.
            JsonArray array = new Gson().toJsonTree(records).getAsJsonArray();
            records.clear();
            return array;
        }
    }
}
