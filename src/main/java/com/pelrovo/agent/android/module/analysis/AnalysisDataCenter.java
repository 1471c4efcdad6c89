/*
 * Singleton harvester that uploads the analysis module's sessions. It supplies the send path, SSL
 * flag and the AnalysisDataStore singleton as its payload, and ties uploads to a CoreTimer and to
 * the app going to the background. When the app is backgrounded, a SendCacheThread moves the
 * in-progress session into the store and triggers an immediate send.
 */
package com.pelrovo.agent.android.module.analysis;

import com.pelrovo.agent.android.core.background.ApplicationStateEvent;
import com.pelrovo.agent.android.core.datacenter.AbstractHarvester;
import com.pelrovo.agent.android.core.datacenter.Harvester;
import com.pelrovo.agent.android.core.datacenter.SendData;
import com.pelrovo.agent.android.core.service.timer.CoreTimer;
import com.pelrovo.agent.android.core.utils.AgentConstants;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

/**
 * 用户行为上传模块类
 */
public class AnalysisDataCenter extends AbstractHarvester {
    private AnalysisDataStore store;
    public CoreTimer timer;

    private AnalysisDataCenter() {
    }

    public static AnalysisDataCenter getInstance() {
        return instance;
    }

    /**
     * Built eagerly when the class loads, so getInstance never returns null and every caller
     * shares one harvester.
     */
    private final static AnalysisDataCenter instance = new AnalysisDataCenter();

    /**
     * 返回模块名称
     */
    @Override
    protected String getModuleName() {
        return PelroVoAnalysis.MODULE_ENTRY_CLASS_NAME;
    }

    @Override
    public String getSendUri() {
        return AnalysisConstants.ANALYSIS_URI;
    }

    @Override
    public boolean getSendUseSsl() {
        return AgentConstants.SEND_USE_SSL;
    }

    @Override
    public String getSendHost() {
        return null;
    }

    @Override
    protected SendData createSendData() {
        // Also keeps the store in a field, but the object returned is the same singleton every
        // time.
        store = AnalysisDataStore.getInstance();
        return store;
    }

    @Override
    public void onSendSuccessful() {
    }

    @Override
    public void onSendFail() {
    }

    /**
     * 判断发送数据是否为空的标记
     */
    @Override
    protected boolean isSendWithEmptyList() {
        // Returning false tells the base harvester not to send when the data list is empty.
        return false;
    }

    @Override
    protected void configureHarvester(Harvester harvester) {
        // The timer only exists after this hook runs, so onStarted depends on configureHarvester
        // having been called first.
        timer = new CoreTimer(harvester);
    }

    @Override
    protected void onStarted() {
        timer.start();
    }

    @Override
    protected void onForegrounded(ApplicationStateEvent e) {
        AgentLogManager.getAgentLog().debug("waring  application run in fpreground ");
    }


    @Override
    protected void onBackgrounded(ApplicationStateEvent e) {
        AgentLogManager.getAgentLog().debug("waring  application run in background ");
        // Sending runs on a fresh thread each time the app goes to the background, so several
        // backgroundings start several threads.
        Thread thread = new SendCacheThread(this);
        thread.start();
    }

}
