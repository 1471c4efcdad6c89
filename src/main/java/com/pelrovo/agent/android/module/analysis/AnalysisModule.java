/*
 * Tracks user sessions as a startup event, the events gathered in a cached session and an ending
 * event. All state is static: onResume creates a background HandlerThread once and posts resume
 * tasks, and onPause posts pause tasks, but only after start() has set analysisStarted.
 * startNewSession and endSession build the cached AnalysisBean and push copies into
 * AnalysisDataQueue. cacheAnalysis is shared with AnalysisSender and is only replaced or flushed
 * under cacheAnalysisLock. The sequence and session id are saved in AnalysisPreferences so an
 * ending event can still be built when no cache exists.
 */
package com.pelrovo.agent.android.module.analysis;

import android.os.Handler;
import android.os.HandlerThread;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.BaseModule;
import com.pelrovo.agent.android.core.EnvCollector;
import com.pelrovo.agent.android.core.LocationCollector;
import com.pelrovo.agent.android.core.bean.Env;
import com.pelrovo.agent.android.core.bean.Location;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

public class AnalysisModule extends BaseModule {


    /**
     * Set by init(), so getInstance() returns null until the framework has called init.
     */
    private static AnalysisModule instance;
    // 标记分析模块是否已启动
    private static boolean analysisStarted = false;


    /**
     * Created by the first onResume and reused afterwards; onPause drops events while it is still
     * null.
     */
    private static Handler handler;
    private static long sessionStartTime;  // session的开始时间
    private static long pauseTime;  // 暂停时间

    /**
     * In-memory counter for startup events; the ending event reloads it from preferences and then
     * resets it to zero.
     */
    private static long sequence = 0;

    private static AnalysisBean cacheAnalysis;

    // 用来同步cacheAnalysis;
    public static final Object cacheAnalysisLock = new Object();


    public static AnalysisModule getInstance() {
        return instance;
    }

    @Override
    public void init() {
        // 模块注册的全局唯一ID
        super.id = "com.pelrovo.agent.android.module.analysis.AnalysisModule";
        // 模块的作者
        super.author = "";
        // 模块中的采集内容
        super.name = "AnalysisBean";
        super.createTime = "20150915";
        super.description = "用户行为分析";

        instance = this;
    }

    public static AnalysisBean getCacheAnalysis() {
        return cacheAnalysis;
    }


    @Override
    public void start() {

        AgentLogManager.getAgentLog().debug("module analysis started ... ");

        // Registers the sender as an application state listener, so backgrounding flushes the
        // cached session.
        AnalysisSender.getInstance().init(this);

        AnalysisModule.analysisStarted = true;
    }

    @Override
    public boolean enable() {
        return false;
    }


    /**
     * 暂停时调用，向后台线程投递暂停任务。
     */
    public static void onPause() {

        if (PelroVoAgent.disableAgent) {
            AgentLogManager.getAgentLog().debug(" module  analysis is disable .");
            return;
        }

        // Until start() has run and onResume has made the handler, the event is dropped.
        if (!analysisStarted || handler == null) {
            AgentLogManager.getAgentLog().debug(" module  analysis is not started,drop onPause event .");
            return;
        }

        AgentLogManager.getAgentLog().debug(" module analysis  onPause");
        handler.post(new AnalysisPauseTask());
    }


    /**
     * 恢复时调用，向后台线程投递恢复任务。
     */
    public static void onResume() {

        if (PelroVoAgent.disableAgent) {
            AgentLogManager.getAgentLog().debug(" module  analysis is disable .");
            return;
        }

        // 首次调用时创建后台线程和handler
        if (handler == null) {
            // The thread and handler are made even when the module is not yet started, so events
            // after start() can be posted right away.
            HandlerThread thread = new HandlerThread("collectAnalysisData");
            thread.start();
            AnalysisSender.getInstance().startCollector();
            handler = new Handler(thread.getLooper());
        }

        if (!analysisStarted) {
            AgentLogManager.getAgentLog().debug(" module analysis  is not started,drop onResume event .");
            return;
        }

        AgentLogManager.getAgentLog().debug(" module analysis  onResume");
        handler.post(new AnalysisResumeTask());

    }

    /**
     * 标记session的结束time
     *
     * @param timestamp 结束时间
     */
    private static void addSessionEndEvent(long timestamp) {

        AgentLogManager.getAgentLog().debug(" module analysis   generateLastSessionFinishEvent . ");

        EventBean eventBeanFinish = new EventBean();
        // Example: preferences hold 3, so the ending event gets "4", and both the counter and the
        // stored value drop to 0, so the next startup gets "1".
        sequence = AnalysisPreferences.getSequence();
        eventBeanFinish.setSequence((++sequence) + "");
        sequence = 0L;
        AnalysisPreferences.saveSequence(sequence);
        eventBeanFinish.setType("ending");
        eventBeanFinish.setName("unknown");
        eventBeanFinish.setTimestamp(timestamp + "");


        eventBeanFinish.setEnv((Env) new EnvCollector().collect());


        // The copy gets its own events list, so clearing the cache's events afterwards leaves the
        // queued copy whole.
        synchronized (cacheAnalysisLock) {

            if (cacheAnalysis != null) {
                cacheAnalysis.getEvents().add(eventBeanFinish);
                // 把session结束瞬间的统计信息加入到queue中。
                AnalysisDataQueue.getInstance().add(cacheAnalysis.copy());
                cacheAnalysis.getEvents().clear();
            } else {
                // 没有缓存时，用保存的sessionId和位置重建
                cacheAnalysis = new AnalysisBean();
                // Rebuilding from the saved id and location tags the ending event with the last
                // session's uuid, and the queue then merges it into any entry already queued for
                // that session.
                cacheAnalysis.setUuid(AnalysisPreferences.getSessionId());
                cacheAnalysis.setLocation(AnalysisPreferences.getLocation());
                cacheAnalysis.getEvents().add(eventBeanFinish);
                AnalysisDataQueue.getInstance().add(cacheAnalysis.copy());
                cacheAnalysis.getEvents().clear();
            }
        }

    }

    /**
     * 创建新的session，处理开始事件
     */
    private static void createNewSession() {

        // 此处，生成新的session
        AnalysisBean analysis = new AnalysisBean();
        analysis.setUuid(CellLocationUtils.generateSessionId());
        // Saved so that endSession can still name this session if the cache is gone.
        AnalysisPreferences.saveSessionId(analysis.getUuid());
        analysis.setLocation((Location) LocationCollector.getInstance().collect());
        AnalysisPreferences.saveLocation(analysis.getLocation());

        EventBean eventBeanStart = new EventBean();
        // Increments the in-memory value; after an endSession it is 0, so the startup event gets
        // sequence "1".
        sequence += 1;
        eventBeanStart.setSequence(sequence + "");
        AnalysisPreferences.saveSequence(sequence);
        eventBeanStart.setType("startup");
        eventBeanStart.setName("unknown");
        sessionStartTime = System.currentTimeMillis();
        eventBeanStart.setTimestamp(sessionStartTime + "");
        eventBeanStart.setEnv((Env) new EnvCollector().collect());
        analysis.getEvents().add(eventBeanStart);
        AgentLogManager.getAgentLog().debug(" module analysis   a new session generated . ");

        synchronized (cacheAnalysisLock) {
            // Replaces the cache as a whole, so any events still in the previous cache go with it.
            cacheAnalysis = analysis;
        }
    }

    /**
     * Returns the value it was given, so a caller can store and use it in one expression.
     */
    static long setPauseTime(long pauseTime) {
        AnalysisModule.pauseTime = pauseTime;
        return pauseTime;
    }

    static long getPauseTime() {
        return pauseTime;
    }

    static long setSessionStartTime(long sessionStartTime) {
        AnalysisModule.sessionStartTime = sessionStartTime;
        return sessionStartTime;
    }

    static void startNewSession() {// 生成startup
        createNewSession();
    }

    static long getSessionStartTime() {
        return sessionStartTime;
    }


    static void endSession(long timestamp) {
        addSessionEndEvent(timestamp);
    }

}
