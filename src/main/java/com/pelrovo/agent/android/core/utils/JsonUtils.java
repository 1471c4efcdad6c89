/*
 * Builds the small JSON note with a fatal flag and a message, both as strings.
 */
package com.pelrovo.agent.android.core.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * The note a health record carries: {"fatal":"false","message":"..."}.
     */
    public static String jsonToString(String fatal, String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("fatal", fatal);
            object.put("message", message);
        } catch (JSONException e) {
            // On failure the bare message is returned, so callers still get text, though not JSON.
            return message;
        }
        return object.toString();
    }
}
