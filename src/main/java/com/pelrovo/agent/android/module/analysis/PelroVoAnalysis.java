/*
 * Entry point that turns activity resume and pause calls into sessions. onResume and onPause post
 * ResumeTask and PauseTask onto one handler thread, so session changes run in call order. A
 * session starts with a startup event and ends with an ending event stamped at the pause time; the
 * finished copy goes to AnalysisDataStore for upload. The session in progress lives in a static
 * cache guarded by cacheAnalysisLock, which SendCacheThread also uses.
 */
package com.pelrovo.agent.android.module.analysis;

import android.os.Handler;
import android.os.HandlerThread;

import com.pelrovo.agent.android.core.AgentModule;
import com.pelrovo.agent.android.core.background.ApplicationStateMonitor;
import com.pelrovo.agent.android.core.bean.Env;
import com.pelrovo.agent.android.core.bean.Location;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;
import com.pelrovo.agent.android.core.EnvCollector;
import com.pelrovo.agent.android.core.LocationCollector;

/**
 * 什么时候生成一个新的session：
 * 一： startup ———— ending 之间的事件超过10秒，算两次用户行为。没达到就是一次。
 * 1, 结束上次session，保存到缓存中。
 * 2，缓存的生成一个新的 session
 */
public class PelroVoAnalysis extends AgentModule {
    public static final String MODULE_ENTRY_CLASS_NAME = "com.pelrovo.agent.android.module.analysis.PelroVoAnalysis";

    /**
     * Created on the first onResume and never replaced, so every later task runs on that same
     * thread.
     */
    private static Handler handler;
    private static long startTime, pauseTime;
    /**
     * Counts events within one session; closing a session resets it to 0 and persists it.
     */
    private static long sequence = 0;
    private static Analysis cacheAnalysis;
    /**
     * Guards cacheAnalysis for both the handler thread and SendCacheThread.
     */
    public final static Object cacheAnalysisLock = new Object();

    /**
     * 初模块始化基本信息
     */
    @Override
    public void init() {
        this.appToken = "com.pelrovo.agent.android.module.analysis.Analysis";
        this.moduleVersion = "";
        this.description = "20150915";
        this.displayName = "用户行为分析";
    }

    public static Analysis getCacheAnalysis() {
        return cacheAnalysis;
    }

    @Override
    public void start() {
        AgentLogManager.getAgentLog().debug("module analysis started ... ");
    }

    @Override
    public void pause() {
        AgentLogManager.getAgentLog().debug("module analysis pause ... ");
    }

    @Override
    public void stop() {
        AgentLogManager.getAgentLog().debug("module analysis stop ... ");
    }

    public static void onPause() {
        // Before the first onResume there is no handler yet: the event is dropped.
        if (handler == null) {
            AgentLogManager.getAgentLog().debug(" module analysis is not resumed yet,drop onPause event .");
            return;
        }
        AgentLogManager.getAgentLog().debug(" module analysis  onPause");
        // The state monitor is told first, before the pause time is recorded on the handler
        // thread.
        ApplicationStateMonitor.getInstance().activityStopped();
        handler.post(new PauseTask());
    }

    static long setPauseTime(long pauseTime) {
        PelroVoAnalysis.pauseTime = pauseTime;
        return PelroVoAnalysis.pauseTime;
    }

    static long getPauseTime() {
        return pauseTime;
    }

    public static void onResume() {
        AgentLogManager.getAgentLog().debug(" module analysis  onResume");
        ApplicationStateMonitor.getInstance().activityStarted();
        // The first resume creates the worker thread and starts the data center once, before any
        // task is posted.
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("collectAnalysisData");
            handlerThread.start();
            AnalysisDataCenter.getInstance().start();
            handler = new Handler(handlerThread.getLooper());
        }
        // Posted even when a session is current; ResumeTask decides whether a new one is needed.
        handler.post(new ResumeTask());
    }

    static long setStartTime(long startTime) {
        PelroVoAnalysis.startTime = startTime;
        return PelroVoAnalysis.startTime;
    }

    static void startSession() {
        generateNewSession();
    }

    private static void generateNewSession() {
        // The id and location are persisted too, so a later process can close this session from
        // preferences alone.
        Analysis analysis = new Analysis();
        analysis.setUuid(CellLocationUtils.generateSessionId());
        AnalysisPreferences.saveSessionId(analysis.getUuid());
        analysis.setLocation((Location) LocationCollector.getInstance().collect());
        AnalysisPreferences.saveLocation(analysis.getLocation());
        Event event = new Event();
        // Example: with sequence at 0 the startup event gets "1" and 1 is saved for the closing
        // event to continue from.
        sequence++;
        event.setSequence(sequence + "");
        AnalysisPreferences.saveSequence(sequence);
        event.setType("startup");
        event.setName("unknown");
        // Overwrites the start time that ResumeTask just set, so it matches the startup event's
        // timestamp.
        startTime = System.currentTimeMillis();
        event.setTimestamp(startTime + "");
        event.setEnv((Env) new EnvCollector().collect());
        analysis.getEvents().add(event);

        AgentLogManager.getAgentLog().debug(" module analysis   a new session generated . ");
        // The new session replaces the cache wholesale; any events left in the old cache are
        // dropped.
        synchronized (cacheAnalysisLock) {
            cacheAnalysis = analysis;
        }
    }

    static long getStartTime() {
        return startTime;
    }

    static void finishLastSession(long pauseTime) {
        generateLastSessionFinishEvent(pauseTime);
    }

    private static void generateLastSessionFinishEvent(long time) {
        AgentLogManager.getAgentLog().debug(" module analysis   generateLastSessionFinishEvent . ");
        Event event = new Event();
        // Read from preferences so the count carries over when this process did not open the
        // session.
        sequence = AnalysisPreferences.getSequence();
        event.setSequence((++sequence) + "");
        // Example: saved sequence 1 gives the ending event "2", then the counter drops to 0 so the
        // next session's startup is again 1.
        sequence = 0;
        AnalysisPreferences.saveSequence(sequence);
        event.setType("ending");
        event.setName("unknown");
        event.setTimestamp(time + "");
        event.setEnv((Env) new EnvCollector().collect());

        synchronized (cacheAnalysisLock) {
            // With a cached session, the ending event joins its events and a copy goes to the
            // store.
            if (cacheAnalysis != null) {
                cacheAnalysis.getEvents().add(event);
                AnalysisDataStore.getInstance().add(cacheAnalysis.copy());
                // Clearing after copying empties only the cache's list, because the copy owns a
                // separate list.
                cacheAnalysis.getEvents().clear();
            } else {
                // Without a cache, as after a process restart, the closed session is rebuilt from
                // the saved id and location and holds only the ending event.
                cacheAnalysis = new Analysis();
                cacheAnalysis.setUuid(AnalysisPreferences.getSessionId());
                cacheAnalysis.setLocation(AnalysisPreferences.getLocation());
                cacheAnalysis.getEvents().add(event);

                AnalysisDataStore.getInstance().add(cacheAnalysis.copy());
                cacheAnalysis.getEvents().clear();
            }
        }
    }

}
