package com.blueware.agent.android;

import com.pelrovo.agent.android.core.utils.AgentUtils;
import com.pelrovo.agent.android.core.utils.AppUtils;
import com.pelrovo.agent.android.core.utils.GeoLocation;
import com.pelrovo.agent.android.core.utils.LocationFetcher;

import java.util.Locale;

/**
 * What the instrumentation asks about the running agent, the device and the app.
 */
public class Agent {

    /**
     * The account the collector assigned on connect, which requests carry across processes; null
     * until the agent has connected.
     */
    public static String getCrossProcessId() {
        String accountId = AgentUtils.getAccountId();
        return accountId.length() == 0 ? null : accountId;
    }

    /**
     * Builds a new object on every call; it holds no state, so each getter reads the current
     * locale, location or package.
     */
    public static DeviceInformation getDeviceInformation() {
        return new DeviceInformation();
    }

    public static ApplicationInformation getApplicationInformation() {
        return new ApplicationInformation();
    }

    public static class DeviceInformation {
        public String getCountryName() {
            // The country name is given in the default locale's language, so the same country
            // reads differently on devices set to other languages.
            return Locale.getDefault().getDisplayCountry();
        }

        /**
         * The address the base-station lookup last found, or "".
         */
        public String getRegionName() {
            GeoLocation location = LocationFetcher.getLastLocation();
            return location == null || location.address == null ? "" : location.address;
        }
    }

    public static class ApplicationInformation {
        public String getAppVersion() {
            // Any exception reading the version name yields an empty string rather than reaching
            // the instrumentation.
            try {
                return AppUtils.getVersionName(BlueWare.getApplicationContext());
            } catch (Exception e) {
                return "";
            }
        }
    }
}
