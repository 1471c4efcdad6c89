/*
 * Holds one Ajax record that Gson writes field by field, under the field names, into the JSON a
 * harvest sends. The script's strings are kept as given, with nothing parsed.
 */
package com.blueware.agent.android;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Ajax request a WebView page made, as its script reported it.
 */
public class AjaxData {
    public String url;
    public String method;
    public String requestHeader;
    public String status;
    public String responseHeader;
    public String statusText;
    public String data;
    public String responseUrl;
    public String time;
    public String starttime;
    public String carrier;

    /**
     * Both a null URL and an empty URL make the record invalid.
     */
    public boolean valid() {
        return url != null && url.length() > 0;
    }

    public JSONObject getJsonObject() {
        // If the JSON can't be built, the caller gets an empty object instead of an exception.
        try {
            return new JSONObject(new Gson().toJson(this));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
