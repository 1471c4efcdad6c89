/*
 * Collects the agent's own errors as AgentHealthBean records in a preference-backed store and
 * uploads them in batches to the health path. error and addExecption store each record and then
 * call scheduleSend. Once the store holds MAX_SIZE records, scheduleSend copies all of them into
 * dataCenter and calls sendNow. The sending flag keeps only one batch in flight, and failCount
 * limits retries. Until createSendData has run, cache and dataCenter are null, so scheduleSend
 * returns early and stored errors are lost. The send callbacks clear the store on success or count
 * a failure.
 */
package com.pelrovo.agent.android.module.health;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.BaseModule;
import com.pelrovo.agent.android.core.datacenter.AbstractHarvester;
import com.pelrovo.agent.android.core.datacenter.Harvester;
import com.pelrovo.agent.android.core.datacenter.SendData;
import com.pelrovo.agent.android.core.background.ApplicationStateEvent;
import com.pelrovo.agent.android.core.localstore.PreferenceObjectStore;
import com.pelrovo.agent.android.core.localstore.SimpleObject;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

/**
 * 采集器
 */
public class HealthCollector extends AbstractHarvester {

    /**
     * The cached records are sent together once there are this many of them.
     */
    private static final int MAX_SIZE = 6;

    private static final String SEND_URI_PATH = "/agentHealth";

    private static final String EMPTY = "";

    /**
     * A null value here serves scheduleSend as its sign that the collector has not started.
     */
    HealthDataCenter        dataCenter;
    private Object          lock   = new Object();
    static HealthCollector  instance   = new HealthCollector();
    private static final String CACHE_FILE_NAME = "_helth_cache_file_name";
    /**
     * Built on start with the agent context; an error reported before that finds no store and is
     * not kept.
     */
    private PreferenceObjectStore cache;
    /**
     * Set just before sendNow and cleared by run and by both callbacks. While it is true, each
     * scheduleSend returns without building a new batch.
     */
    private volatile boolean sending   = false;
    private static final int MAX_RETRY_COUNT = 4;
    /**
     * Counts consecutive failed sends. It is reset by a success or when the limit discards the
     * store.
     */
    private int             failCount  = 0;
    private BaseModule      module;

    public static HealthCollector getHealthCollector() {
        return instance;
    }

    public static void error(Throwable exception, String des) {
        getHealthCollector().addExecption(exception, des);
    }

    public void init(BaseModule module) {
        this.module = module;
    }

    /**
     * Starts only in SaaS mode and only while the agent is enabled.
     */
    public void startCollector() {
        if (!PelroVoAgent.isSaaS) return;
        if (!PelroVoAgent.disableAgent) {
            start();
        }
    }


    @Override
    protected String getModuleName() {
        // Ties the collector to module d through that class's entry name.
        return d.MODULE_ENTRY_CLASS_NAME;
    }

    @Override
    public String getSendUri() {
        return SEND_URI_PATH;
    }

    @Override
    public boolean getSendUseSsl() {
        return false;
    }

    @Override
    public String getSendHost() {
        return null;
    }

    @Override
    protected SendData createSendData() {
        // Each call replaces dataCenter, so the field always points at the most recently created
        // send data. The store comes first, so an error reported once dataCenter is set finds it.
        cache = new HealthCacheStore(PelroVoAgent.getContext(), CACHE_FILE_NAME);
        dataCenter = new HealthDataCenter();
        return dataCenter;
    }

    @Override
    protected boolean isSendWithEmptyList() {
        return false;
    }

    @Override
    protected void configureHarvester(Harvester harvester) {

    }

    @Override
    protected void onStarted() {
        // Records already in the store can be sent as soon as the collector starts, provided there
        // are at least MAX_SIZE of them.
        scheduleSend();
    }

    @Override
    protected void onForegrounded(ApplicationStateEvent e) {

    }

    @Override
    protected void onBackgrounded(ApplicationStateEvent e) {

    }

    @Override
    public void run() {
        super.run();
        // A run that could not connect reaches neither onSendSuccessful nor onSendFail.
        sending = false;
    }

    @Override
    public void onSendSuccessful() {
        // Clears every stored record, not only the ones copied into the batch that was just sent.
        cache.clear();
        sending = false;
        failCount = 0;
        AgentLogManager.getAgentLog().debug("module agent health onSendSuccessful   ... ");
    }

    @Override
    public void onSendFail() {
        sending = false;
        failCount++;
        AgentLogManager.getAgentLog().debug("module agent health onSendFail   ... ");
    }

    /**
     * The debug log is written before the enable checks. Any exception from building or storing
     * the bean, such as a null cache before start, is swallowed so that it does not reach the
     * reporter.
     */
    public void addExecption(Throwable exception, String des) {
        if (PelroVoAgent.DEBUG) {
            AgentLogManager.getAgentLog().error(exception.getMessage(), exception);
        }
        if (PelroVoAgent.disableAgent) return;

        if (!PelroVoAgent.isSaaS) return;
        try {
            AgentHealthBean healthBean = new AgentHealthBean(exception, des);
            cache.store(healthBean);
        } catch (Exception e) {
            // no-op
        }
        scheduleSend();
    }

    /**
     * Synchronized because errors can be reported from any thread while onStarted also calls this
     * method.
     */
    private synchronized void scheduleSend() {
        if (!PelroVoAgent.isSaaS) return;
        if (PelroVoAgent.disableAgent) return;

        if (failCount >= MAX_RETRY_COUNT) {// 发送失败次数达到上限时，丢弃所有本地数据
            // The discard takes effect on the scheduleSend that follows the fourth failure. That
            // call clears the store, resets the count and sends nothing.
            cache.clear();
            failCount = 0;
            AgentLogManager.getAgentLog().info("module agent health    sendAllLocalData currentSendFaileCount >=maxSendFailCount  will return ");
            return;
        }
        if (sending) {
            AgentLogManager.getAgentLog().info("module agent health    sendAllLocalData is doing  will return  ");
            return;
        }
        if (dataCenter == null) {
            return;
        }
        // The batch is rebuilt from the whole store each time. For example, with 5 records nothing
        // is sent, but once a sixth record arrives all 6 are copied and sent.
        dataCenter.clear();
        if (cache.count() >= MAX_SIZE) {
            for (SimpleObject object : cache.fetchAll()) {
                dataCenter.add(object);
            }
            sending = true;
            sendNow();
            AgentLogManager.getAgentLog().info("module agent health    sendAllLocalData data is in quene  ");
        }
    }
}
