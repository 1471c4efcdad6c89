package com.pelrovo.agent.android.core.background;

/**
 * Defines an interface for receiving notification when an application transitions
 * from background to foreground, or vice versa.
 */
public interface ApplicationStateListener {

    /**
     * Called when an application transitions to foreground.
     *
     * @param e the application state event
     */
    void applicationForegrounded(ApplicationStateEvent e);

    /**
     * Called when an application transitions to background.
     *
     * @param e the application state event
     */
    void applicationBackgrounded(ApplicationStateEvent e);

}
