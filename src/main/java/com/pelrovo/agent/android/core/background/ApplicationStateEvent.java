package com.pelrovo.agent.android.core.background;

import java.util.EventObject;

/**
 * Describes an application state event, which is used as an argument to the
 * ApplicationStateListener interface methods.
 */
public class ApplicationStateEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /**
     * The source becomes the event's source object; EventObject rejects a null source with
     * IllegalArgumentException.
     */
    public ApplicationStateEvent(Object source) {
        super(source);
    }
}
