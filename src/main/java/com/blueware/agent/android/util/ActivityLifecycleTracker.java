/*
 * Notices when the app comes back to the foreground after its UI was hidden. A
 * TRIM_MEMORY_UI_HIDDEN trim sets resumePending, and the superclass then queues a UiHiddenTask.
 * The next onActivityResumed clears the flag and submits an ActivityStartedRunnable on the same
 * executor. Creating or destroying an activity clears the flag, so a resume after either one
 * submits nothing.
 */
package com.blueware.agent.android.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.os.Bundle;

import com.pelrovo.agent.android.core.utils.logs.AgentLog;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityLifecycleTracker extends BackgroundStateListener implements
        Application.ActivityLifecycleCallbacks {

    private static final AgentLog log = AgentLogManager.getAgentLog();
    /**
     * AtomicBoolean lets the resume callback test and clear the flag in one step.
     */
    private AtomicBoolean resumePending = new AtomicBoolean(false);

    @Override
    public void onActivityResumed(Activity activity) {
        log.debug("onResume" + activity.toString());
        // getAndSet(false) lets only the first resume after a hide submit the task; later resumes
        // see false.
        if (resumePending.getAndSet(false)) {
            executor.submit(new ActivityStartedRunnable(this));
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN == level) {
            resumePending.set(true);
        }
        // The flag is set before the superclass queues UiHiddenTask. The executor has a single
        // thread, so that task runs before any ActivityStartedRunnable queued by a later resume.
        super.onTrimMemory(level);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        resumePending.set(false);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        resumePending.set(false);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
