package com.pelrovo.agent.android.core.background;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Tells listeners when the app goes to the background (its last activity stopped and none started
 * within BACKGROUND_DELAY, or its UI was hidden) and when it comes back (the first activity started
 * after that). Listeners are called on the monitor's own thread, in order.
 */
public class ApplicationStateMonitor {
    private static final ApplicationStateMonitor instance = new ApplicationStateMonitor();

    private final List<ApplicationStateListener> listeners = new ArrayList<ApplicationStateListener>();
    /**
     * A switch between the app's activities stops one before it starts the next; that gap is not
     * the background.
     */
    private static final long BACKGROUND_DELAY = 5000;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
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
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (ApplicationStateMonitor.this) {
                        if (activityCount == 0) {
                            toBackground();
                        }
                    }
                }
            }, BACKGROUND_DELAY, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * No activity is on screen any more: the count starts again from the next activity started.
     */
    public synchronized void uiHidden() {
        activityCount = 0;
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
