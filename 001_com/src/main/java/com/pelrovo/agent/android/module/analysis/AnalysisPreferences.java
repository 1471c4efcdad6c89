package com.pelrovo.agent.android.module.analysis;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.bean.Location;
import com.pelrovo.agent.android.core.utils.PreferencesUtils;

public class AnalysisPreferences {

    /**
     * All keys live in the single preferences file "AnalysisData".
     */
    private static final String preferencesName = "AnalysisData";

    private static final String PAUSE_TIME_KEY = "pauseTime";
    private static final String SESSION_ID_KEY = "sessionId";
    private static final String SEQUENCE_KEY = "sequence";


    public static void savePauseTime(long time) {
        PreferencesUtils.putLong(PelroVoAgent.getContext(), preferencesName, PAUSE_TIME_KEY, time);
    }

    public static long getPauseTime() {
        return PreferencesUtils.getLong(PelroVoAgent.getContext(), preferencesName, PAUSE_TIME_KEY, 0L);
    }

    public static void saveSessionId(String sessionId) {
        PreferencesUtils.putString(PelroVoAgent.getContext(), preferencesName, SESSION_ID_KEY, sessionId);
    }

    public static String getSessionId() {
        return PreferencesUtils.getString(PelroVoAgent.getContext(), preferencesName, SESSION_ID_KEY, "");
    }


    public static void saveLocation(Location location) {
        // regionCode is saved, but regionCode and cityCode are not restored by getLocation.
        saveValue("countryCode", location.getCountryCode());
        saveValue("regionCode", location.getRegionCode());
        saveValue("country", location.getCountry());
        saveValue("city", location.getCity());
        saveValue("ip", location.getIp());
        saveValue("lac", location.getLac());
        saveValue("cid", location.getCid());
    }

    private static void saveValue(String key, String value) {
        PreferencesUtils.putString(PelroVoAgent.getContext(), preferencesName, key, value);
    }

    public static Location getLocation() {
        Location location = new Location();
        location.setCountryCode(loadValue("countryCode", ""));
        location.setRegionCode(loadValue("regionCode", ""));
        location.setCountry(loadValue("country", ""));
        location.setCity(loadValue("city", ""));
        location.setIp(loadValue("ip", ""));
        location.setLac(loadValue("lac", ""));
        location.setCid(loadValue("cid", ""));
        return location;
    }

    private static String loadValue(String key, String defaultValue) {

        // The defaultValue parameter is ignored. A missing key always yields an empty string.
        return PreferencesUtils.getString(PelroVoAgent.getContext(), preferencesName, key, "");

    }

    /**
     * Stores the last event number used, so the ending event can continue from it after a restart.
     */
    public static void saveSequence(long sequence) {
        PreferencesUtils.putLong(PelroVoAgent.getContext(), preferencesName, SEQUENCE_KEY, sequence);
    }

    public static long getSequence() {
        return PreferencesUtils.getLong(PelroVoAgent.getContext(), preferencesName, SEQUENCE_KEY, 0L);
    }

}
