package com.pelrovo.agent.android.core.service.timer;

/**
 * Work that CoreTimer runs on each tick.
 */
public interface TimerTask {
    /**
     * Called on the timer's own thread; exceptions are caught and logged there.
     */
    void execute();
}
