package com.pelrovo.agent.android.core.background;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Tells listeners when the app goes to the background (an activity stopped and none started
 * within BACKGROUND_DELAY after it, or its UI was hidden) and when it comes back (the first activity
 * started after that). Listeners are called on the monitor's own thread, in order.
 */
public class ApplicationStateMonitor {
    private static final ApplicationStateMonitor instance = new ApplicationStateMonitor();

    /**
     * Guarded by its own lock, separate from the monitor lock.
     */
    private final List<ApplicationStateListener> listeners = new ArrayList<ApplicationStateListener>();
    /**
     * A switch between the app's activities stops one before it starts the next; that gap is not
     * the background.
     */
    private static final long BACKGROUND_DELAY = 5000;

    /**
     * One thread runs both the stop checks and the listener calls, so a slow listener delays later
     * checks.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Counts stops, starts and hidings; a stop's delayed check goes on only if nothing came after
     * it.
     */
    private long transitions = 0;
    private boolean backgrounded = false;

    public static ApplicationStateMonitor getInstance() {
        return instance;
    }

    public void addApplicationStateListener(ApplicationStateListener listener) {
        synchronized (listeners) {
            // A listener is added once. Adding it again does nothing.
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

    /**
     * The increment voids any pending stop check, so switching activities within 5 s never
     * backgrounds the app.
     */
    public synchronized void activityStarted() {
        transitions++;
        if (backgrounded) {
            backgrounded = false;
            notifyListeners(true);
        }
    }

    public synchronized void activityStopped() {
        // Each stop stamps its own number. For example, the stop gives 3 and a start makes it 4,
        // so the check after 5 s does nothing.
        final long stop = ++transitions;
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (ApplicationStateMonitor.this) {
                    // Runs under the monitor lock, so it cannot interleave with start, stop or
                    // hide.
                    if (stop == transitions) {
                        toBackground();
                    }
                }
            }
        }, BACKGROUND_DELAY, TimeUnit.MILLISECONDS);
    }

    /**
     * Backgrounds at once without the delay. The increment also voids any pending stop check.
     */
    public synchronized void uiHidden() {
        transitions++;
        toBackground();
    }

    /**
     * Callers hold the monitor lock. Repeated calls notify once until a start brings the app back.
     */
    private void toBackground() {
        if (!backgrounded) {
            backgrounded = true;
            notifyListeners(false);
        }
    }

    private void notifyListeners(final boolean foregrounded) {
        final List<ApplicationStateListener> targets;
        synchronized (listeners) {
            // A snapshot, so a listener may add or remove listeners while it is being called.
            targets = new ArrayList<ApplicationStateListener>(listeners);
        }
        // Queued on the single executor thread, so notifications run in the order they were raised
        // and off the caller's thread.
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
