/*
 * Plain holder pairing one navigation timing with its list of resource timings and two identifier
 * strings.
 */
package com.blueware.agent.android;

import java.util.ArrayList;

public class TimingData {
    public PageTiming  navigationTiming;
    public ArrayList<ResourceTiming> resourceTiming = new ArrayList<ResourceTiming>();
    public boolean hasResourceTiming;
    public String blueWareGuid;
    public String webviewId;
}
