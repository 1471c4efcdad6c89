/*
 * Runs a Harvester again and again on its own single-thread scheduler. The constructor reads the
 * interval from the harvest configuration and raises it to at least one minute. start() then
 * schedules run() at a fixed rate, with the first run at once. Each run executes the harvester and
 * then calls LocationFetcher.fetchLocation(), logging any exception. A static counter numbers each
 * new timer's thread name.
 */
package com.pelrovo.agent.android.core.service.timer;

import com.pelrovo.agent.android.core.datacenter.AbstractHarvester;
import com.pelrovo.agent.android.core.datacenter.Harvester;
import com.pelrovo.agent.android.core.service.NamedThreadFactory;
import com.pelrovo.agent.android.core.utils.LocationFetcher;
import com.pelrovo.agent.android.core.utils.logs.AgentLog;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CoreTimer implements Runnable {
    /**
     * One minute in milliseconds, the lowest period the constructor allows.
     */
    private static final long MIN_PERIOD = 60 * 1000;

    private long period; // pick up frequency
    private final TimerTask task;
    private final ScheduledExecutorService executor;
    /**
     * Shared by every CoreTimer and bumped before naming the thread. The 21st construction names
     * its thread "pelrovo_CoreTimer21-1" and then resets the count to 1, so the next timer gets
     * "CoreTimer2".
     */
    private static int instanceCount = 0;
    private final AgentLog log;
    private ScheduledFuture future = null;

    public CoreTimer(Harvester task) {
        ++instanceCount;
        period = AbstractHarvester.getHarvestConfiguration().getUsdur().getInterval();
        executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("CoreTimer" + instanceCount));
        if (instanceCount > 20) {
            instanceCount = 1;
        }
        this.task = task;
        // Intervals at or below the minimum become 60000 ms, so a configured 30000 ms runs once a
        // minute.
        if (period <= MIN_PERIOD) {
            period = MIN_PERIOD;
        }
        log = AgentLogManager.getAgentLog();
    }


    public long getPeriod() {
        return period;
    }

    /**
     * The period is read only in start(), so a change made after start() does not alter a schedule
     * already running. No minimum is applied here, and a value of 0 or less makes start() throw
     * IllegalArgumentException.
     */
    public void setPeriod(long period) {
        this.period = period;
    }

    @Override
    public void run() {
        AgentLogManager.getAgentLog().debug(" coreTimer with num " + instanceCount + " run start !");
        // An exception thrown out of run would cancel the fixed-rate schedule for good.
        try {
            task.execute();
            LocationFetcher.fetchLocation();
        } catch (Exception e) {
            log.error(" coreTimer with num " + instanceCount + " run failed", e);
        }
        AgentLogManager.getAgentLog().debug(" coreTimer with num " + instanceCount + " run end !");
    }


    public void start() {
        // At a fixed rate on one thread, a run that takes longer than the period makes the next
        // one start late but never at the same time. Calling start() again adds a second schedule
        // on the same executor.
        future = executor.scheduleAtFixedRate(this, 0, this.period, TimeUnit.MILLISECONDS);
        AgentLogManager.getAgentLog().debug(" coreTimer with num " + instanceCount + " started !");
    }
}
