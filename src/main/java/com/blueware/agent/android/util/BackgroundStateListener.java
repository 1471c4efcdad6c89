/*
 * Reacts to system memory-trim callbacks. A TRIM_MEMORY_UI_HIDDEN level queues a UiHiddenTask, and
 * other levels, configuration changes and low-memory calls do nothing. Subclasses submit their own
 * tasks to the same executor.
 */
package com.blueware.agent.android.util;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class BackgroundStateListener implements ComponentCallbacks2 {

    /**
     * A single named thread runs the submitted tasks one at a time, in the order they were
     * submitted.
     */
    protected final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("UiBackgroundListener"));

    @Override
    public void onTrimMemory(int level) {
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                executor.submit(new UiHiddenTask(this));
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }
}
