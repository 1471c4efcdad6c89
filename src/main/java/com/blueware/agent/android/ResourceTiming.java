/*
 * Mirrors one entry of the browser's resource timing. asJsonObject lets Gson write every public
 * field under its own name, so the field names are the JSON keys.
 */
package com.blueware.agent.android;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * One resource a WebView page loaded, with the browser's resource timing of it (milliseconds).
 */
public class ResourceTiming {
    public String name;
    public String entryType;
    public String initiatorType;
    public double startTime;
    public double duration;
    public double fetchStart;
    public double redirectStart;
    public double redirectEnd;
    public double domainLookupStart;
    public double domainLookupEnd;
    public double connectStart;
    public double connectEnd;
    public double secureConnectionStart;
    public double requestStart;
    public double responseStart;
    public double responseEnd;

    /**
     * Makes a new Gson on each call and writes every field, including marks still at 0.
     */
    public JsonObject asJsonObject() {
        return new Gson().toJsonTree(this).getAsJsonObject();
    }
}
