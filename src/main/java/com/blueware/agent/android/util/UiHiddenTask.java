/*
 * A Runnable that BackgroundStateListener queues when the UI is hidden; running it calls uiHidden
 * on the shared ApplicationStateMonitor instance.
 */
package com.blueware.agent.android.util;

import com.pelrovo.agent.android.core.background.ApplicationStateMonitor;

class UiHiddenTask implements Runnable {
    final BackgroundStateListener owner;

    UiHiddenTask(BackgroundStateListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ApplicationStateMonitor.getInstance().uiHidden();
    }
}
