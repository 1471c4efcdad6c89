/*
 * Persists the analysis module's session state in the private "AnalysisData" SharedPreferences
 * file so it survives process restarts. It stores the last pause time, the current session id, the
 * session location and the event sequence counter. Each method fetches the context from
 * PelroVoAgent, which must already hold one.
 */
package com.pelrovo.agent.android.module.analysis;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.bean.Location;

public class AnalysisPreferences {


    public static void savePauseTime(long pauseTime) {
        // Every method opens the same file name, so all keys here share one preferences store.
        SharedPreferences storage = PelroVoAgent.getContext().getSharedPreferences("AnalysisData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        editor.putLong("pauseTime", pauseTime);
        // commit writes synchronously and its success result is ignored; these calls run on the
        // analysis handler thread when made from the session code.
        editor.commit();
    }

    public static long getPauseTime() {
        SharedPreferences preferences = PelroVoAgent.getContext().getSharedPreferences("AnalysisData", Context.MODE_PRIVATE);
        // The default 0 is what ResumeTask reads as "never paused", which makes it open a new
        // session without closing one.
        return preferences.getLong("pauseTime", 0);
    }

    public static void saveSessionId(String sessionId) {
        SharedPreferences storage = PelroVoAgent.getContext().getSharedPreferences("AnalysisData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        editor.putString("sessionId", sessionId);
        editor.commit();
    }

    public static String getSessionId() {
        SharedPreferences preferences = PelroVoAgent.getContext().getSharedPreferences("AnalysisData", Context.MODE_PRIVATE);
        // An empty id comes back when no session was ever saved, and closing a session rebuilt
        // from here then carries that empty uuid.
        return preferences.getString("sessionId", "");
    }


    /**
     * The location's fields are stored under separate keys, and the location passed in must be
     * non-null.
     */
    public static void saveLocation(Location location) {
        SharedPreferences storage = PelroVoAgent.getContext().getSharedPreferences("AnalysisData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        editor.putString("countryCode", location.getCountryCode());
        editor.putString("regionCode", location.getRegionCode());
        editor.putString("country", location.getCountry());
        editor.putString("city", location.getCity());
        editor.putString("ip", location.getIp());
        editor.putString("lac", location.getLac());
        editor.putString("cid", location.getCid());
        editor.commit();
    }

    public static Location getLocation() {
        SharedPreferences preferences = PelroVoAgent.getContext().getSharedPreferences("AnalysisData", Context.MODE_PRIVATE);
        // Always returns a new non-null Location; fields never saved read back as empty strings.
        Location location = new Location();
        location.setCountryCode(preferences.getString("countryCode", ""));
        location.setRegionCode(preferences.getString("regionCode", ""));
        location.setCountry(preferences.getString("country", ""));
        location.setCity(preferences.getString("city", ""));
        location.setIp(preferences.getString("ip", ""));
        location.setLac(preferences.getString("lac", ""));
        location.setCid(preferences.getString("cid", ""));
        return location;
    }

    public static void saveSequence(long sequence) {
        SharedPreferences storage = PelroVoAgent.getContext().getSharedPreferences("AnalysisData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        editor.putLong("sequence", sequence);
        editor.commit();
    }

    public static long getSequence() {
        SharedPreferences preferences = PelroVoAgent.getContext().getSharedPreferences("AnalysisData", Context.MODE_PRIVATE);
        // A default of 0 means the next closing event gets sequence 1.
        return preferences.getLong("sequence", 0);
    }
}
