/*
 * String map that starts with one entry tagging it as type RUNNING_APPS.
 */
package com.blueware.agent.android.util;

import java.util.HashMap;

final class RunningAppsMap extends HashMap<String, String> {
    RunningAppsMap() {
        super();

        this.put("type", "RUNNING_APPS");
    }
}
