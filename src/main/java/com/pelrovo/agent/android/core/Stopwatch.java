/*
 * Measures wall-clock milliseconds between tic and toc.
 */
package com.pelrovo.agent.android.core;

/**
 * 秒表，计时用
 */
public class Stopwatch {
    private long startTime;
    private long stopTime;
    private AgentState state;

    public void tic() {
        state = AgentState.STARTED;
        startTime = System.currentTimeMillis();
    }

    public long toc() {
        // toc returns -1 unless a tic has happened since the last toc, so each tic yields at most
        // one duration.
        long duration = -1;
        stopTime = System.currentTimeMillis();
        if (state == AgentState.STARTED) {
            state = AgentState.STOPPED;
            duration = stopTime - startTime;
        }

        return duration;
    }

}
