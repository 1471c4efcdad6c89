package com.pelrovo.agent.android.core.background;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tells listeners when the app goes to the background (its last activity stopped, or its UI was
 * hidden) and when it comes back (the first activity started after that). Listeners are called on
 * the monitor's own thread, in order.
 */
public class ApplicationStateMonitor {
    private static final ApplicationStateMonitor instance = new ApplicationStateMonitor();

    private final List<ApplicationStateListener> listeners = new ArrayList<ApplicationStateListener>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private int activityCount = 0;
    private boolean backgrounded = false;

    public static ApplicationStateMonitor getInstance() {
        return instance;
    }

    public void addApplicationStateListener(ApplicationStateListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeApplicationStateListener(ApplicationStateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public synchronized void activityStarted() {
        activityCount++;
        if (activityCount == 1 && backgrounded) {
            backgrounded = false;
            notifyListeners(true);
        }
    }

    public synchronized void activityStopped() {
        if (activityCount > 0) {
            activityCount--;
        }
        if (activityCount == 0) {
            toBackground();
        }
    }

    public synchronized void uiHidden() {
        toBackground();
    }

    private void toBackground() {
        if (!backgrounded) {
            backgrounded = true;
            notifyListeners(false);
        }
    }

    private void notifyListeners(final boolean foregrounded) {
        final List<ApplicationStateListener> targets;
        synchronized (listeners) {
            targets = new ArrayList<ApplicationStateListener>(listeners);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ApplicationStateEvent event = new ApplicationStateEvent(ApplicationStateMonitor.this);
                for (ApplicationStateListener listener : targets) {
                    if (foregrounded) {
                        listener.applicationForegrounded(event);
                    } else {
                        listener.applicationBackgrounded(event);
                    }
                }
            }
        });
    }
}
