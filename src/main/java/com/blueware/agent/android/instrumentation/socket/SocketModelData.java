/*
 * An immutable record of one socket operation, filled once by its constructor and turned into JSON
 * by Gson through reflection over its fields. The field names become the JSON keys, so renaming a
 * field changes the upload's format.
 */
package com.blueware.agent.android.instrumentation.socket;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * A snapshot of one socket operation as the performance upload carries it.
 */
public class SocketModelData {
    private final long startTime;
    private final long endTime;
    private final String url;
    private final String ip;
    private final int method;
    private final String errorType;
    private final String errorMsg;
    private final boolean connect;
    private final int port;
    private final int timeout;
    private final String type;
    private final String stack;
    private final UUID uuid;
    private final int length;

    public SocketModelData(long startTime, long endTime, String url, String ip, int method, String errorType,
                           String errorMsg, boolean connect, int port, int timeout, String type, String stack,
                           UUID uuid, int length) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.url = url;
        this.ip = ip;
        this.method = method;
        this.errorType = errorType;
        this.errorMsg = errorMsg;
        this.connect = connect;
        this.port = port;
        this.timeout = timeout;
        this.type = type;
        this.stack = stack;
        this.uuid = uuid;
        this.length = length;
    }

    public JsonObject asJsonObject() {
        // Gson reads the private final fields directly, without getters. A default Gson leaves out
        // null strings and writes the UUID as its string form.
        return new Gson().toJsonTree(this).getAsJsonObject();
    }
}
