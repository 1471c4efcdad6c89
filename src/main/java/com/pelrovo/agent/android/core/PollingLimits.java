/*
 * A mutable pair of an interval and a maximum. Both default to 0 with the no-arg constructor, and
 * no unit is fixed here.
 */
package com.pelrovo.agent.android.core;

/**
 * 间隔与最大值配置
 */
public class PollingLimits {
    private long interval;
    private long max;

    public PollingLimits() {
    }

    public PollingLimits(long interval, long max) {
        this.interval = interval;
        this.max = max;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
    }
}
