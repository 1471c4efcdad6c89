/*
 * Holds the data token, polling limits and ANR switch. They start at a 60 s interval, a 600 s max,
 * an empty token and the switch on, and ConfigParser replaces only what the reply carries.
 */
package com.pelrovo.agent.android.core;

/**
 * The configuration the collector hands out on connect.
 */
public class HarvestConfiguration {
    private static final long DEFAULT_INTERVAL = 60 * 1000;
    private static final long DEFAULT_MAX = 600 * 1000;

    private DataToken dataToken;
    private PollingLimits usdur;
    private boolean anrSwitch;

    public HarvestConfiguration() {
        setDefaultValues();
    }

    public static HarvestConfiguration getDefaultHarvestConfiguration() {
        return new HarvestConfiguration();
    }

    public void setDefaultValues() {
        // An empty DataToken has a null account id, so it is not valid until a reply sets one.
        dataToken = new DataToken();
        usdur = new PollingLimits(DEFAULT_INTERVAL, DEFAULT_MAX);
        anrSwitch = true;
    }

    public void reconfigure(HarvestConfiguration configuration) {
        // Copies references, so the token and limits objects are shared with the given
        // configuration, which must not be null.
        dataToken = configuration.getDataToken();
        usdur = configuration.getUsdur();
        anrSwitch = configuration.getAnrSwitch();
    }

    public DataToken getDataToken() {
        return dataToken;
    }

    public void setDataToken(DataToken dataToken) {
        this.dataToken = dataToken;
    }

    public PollingLimits getUsdur() {
        return usdur;
    }

    public void setUsdur(PollingLimits usdur) {
        this.usdur = usdur;
    }

    public boolean getAnrSwitch() {
        return anrSwitch;
    }

    public void setAnrSwitch(boolean anrSwitch) {
        this.anrSwitch = anrSwitch;
    }
}
