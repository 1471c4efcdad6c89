/*
 * Runnable that, when run, tells the shared ApplicationStateMonitor instance that an activity has
 * started; it keeps the tracker that created it.
 */
package com.blueware.agent.android.util;

import com.pelrovo.agent.android.core.background.ApplicationStateMonitor;

class ActivityStartedRunnable implements Runnable {
    final ActivityLifecycleTracker owner;

    ActivityStartedRunnable(ActivityLifecycleTracker activityOwner) {
        this.owner = activityOwner;
    }
    @Override
    public void run() {
        ApplicationStateMonitor.getInstance().activityStarted();
    }
}
