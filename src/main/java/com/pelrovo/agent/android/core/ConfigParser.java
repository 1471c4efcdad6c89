/*
 * Turns the collector's JSON reply into a HarvestConfiguration. It either fills the one it is
 * given in place or fills a new one, and the Context variant also stores the raw reply in the
 * app's preferences.
 */
package com.pelrovo.agent.android.core;

import android.content.Context;

import com.pelrovo.agent.android.core.utils.AgentUtils;
import com.pelrovo.agent.android.core.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the collector's configuration reply, for example
 * {"dataToken":{"accountId":"1001"},"usdur":{"interval":60000,"max":600000},"anrSwitch":true}.
 * Keys that are absent leave the value already in the configuration.
 */
public class ConfigParser {

    public static HarvestConfiguration toHarvestConfiguration(String json, HarvestConfiguration configuration)
            throws JSONException {
        JSONObject object = new JSONObject(json);
        // The configuration passed in is changed and returned, so anyone holding it sees the new
        // values; null starts from the defaults.
        HarvestConfiguration result = configuration == null ? new HarvestConfiguration() : configuration;
        JSONObject token = object.optJSONObject("dataToken");
        if (token != null) {
            // optString gives an empty string when accountId is absent, so the token then counts
            // as not valid.
            result.setDataToken(new DataToken(token.optString("accountId")));
        }
        JSONObject usdur = object.optJSONObject("usdur");
        if (usdur != null) {
            // A missing interval or max reads as 0 through optLong and replaces the default; for
            // example, {"usdur":{"interval":30000}} gives interval 30000 and max 0.
            result.setUsdur(new PollingLimits(usdur.optLong("interval"), usdur.optLong("max")));
        }
        if (object.has("anrSwitch")) {
            // getBoolean throws JSONException when the value cannot be read as a boolean; by then
            // the token and limits are already set on the result.
            result.setAnrSwitch(object.getBoolean("anrSwitch"));
        }
        return result;
    }

    /**
     * Also saves the reply, so that the next start reads it back through SaveStateStore.
     */
    public static HarvestConfiguration toHarvestConfiguration(Context context, String json,
                                                              HarvestConfiguration configuration) throws JSONException {
        // Parsing runs first, so malformed JSON throws before anything is saved.
        HarvestConfiguration result = toHarvestConfiguration(json, configuration);
        if (context != null) {
            PreferenceUtils.putString(context, AgentUtils.getPreferenceFileName(context.getPackageName()),
                    SaveStateStore.SAVE_STATE, json);
        }
        return result;
    }
}
