package com.blueware.agent.android;

/**
 * The device and app state that heads a page summary.
 */
public class SummaryInfo {
    public String uuid;
    public String name;
    public String local;
    /**
     * Always "Android"; the other fields stay null until a caller sets them.
     */
    public String os = "Android";
    public String osversion;
    public String power;
    public String operator;
    public String appversion;
    public String memory;
}
