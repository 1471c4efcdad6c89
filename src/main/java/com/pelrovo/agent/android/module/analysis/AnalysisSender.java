/*
 * Posts queued analysis sessions over HTTP and flushes the cached session when the app goes to the
 * background. init binds the module whose name labels each request, and it registers the sender
 * for app state changes. On backgrounding, a copy of the cached session is queued, the cache is
 * emptied and the whole queue is sent. A successful send clears the queue. A failed send leaves
 * the queue as it is, so the data is included in the next payload.
 */
package com.pelrovo.agent.android.module.analysis;

import com.pelrovo.agent.android.core.BaseModule;
import com.pelrovo.agent.android.core.BaseSender;
import com.pelrovo.agent.android.core.background.ApplicationStateEvent;
import com.pelrovo.agent.android.core.background.ApplicationStateListener;
import com.pelrovo.agent.android.core.background.ApplicationStateMonitor;
import com.pelrovo.agent.android.core.sender.http.HttpBean;
import com.pelrovo.agent.android.core.sender.http.HttpBeanCallback;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

public class AnalysisSender extends BaseSender implements HttpBeanCallback, ApplicationStateListener {

    private final static AnalysisSender instance = new AnalysisSender();
    /**
     * Built once and reused; after that each call only changes its time and body, so host and SSL
     * settings are read from AnalysisConfiguration only on the first call.
     */
    private HttpBean httpBean;
    private BaseModule module;


    private AnalysisSender() {
    }

    public static AnalysisSender getInstance() {
        return instance;
    }

    @Override
    public void init(BaseModule module) {
        this.module = module;
        ApplicationStateMonitor.getInstance().addApplicationStateListener(this);
    }

    @Override
    public HttpBean getHttpBean(String data) {

        if (httpBean == null) {
            httpBean = HttpBean.builder().setModuleName(getModuleName())
                    .setCallback(this)
                    .setHost(AnalysisConfiguration.getInstance().getHost())
                    .setUri(AnalysisConfiguration.ANALYSIS_URI)
                    .setUseSsl(AnalysisConfiguration.getInstance().getUseSSL());

        }
        httpBean.setTime(System.currentTimeMillis());
        httpBean.setHttpBody(data);
        return httpBean;
    }

    @Override
    public void startCollector() {
    }

    @Override
    public void stopCollector() {
        ApplicationStateMonitor.getInstance().removeApplicationStateListener(this);
    }

    @Override
    public String getModuleName() {
        // Requires init(module) to have run first, because module is null until then.
        return module.name;
    }

    @Override
    public void sendOk(HttpBean httpBean) {
        if (httpBean != null) {

            // 发送成功后清空队列
            AnalysisDataQueue.getInstance().clear();

            AgentLogManager.getAgentLog().debug(" module " + httpBean.moduleName + " send analysis data to url " + httpBean.makeUrl() + " ok .");
        }
    }

    @Override
    public void sendFail(HttpBean httpBean, String error) {
        if (httpBean != null) {
            AgentLogManager.getAgentLog().debug(" module " + httpBean.moduleName + " send analysis data to url " + httpBean.makeUrl() + " sendFail .");
        }
    }


    @Override
    public void applicationForegrounded(ApplicationStateEvent e) {
    }

    @Override
    public void applicationBackgrounded(ApplicationStateEvent e) {
        // Locks the cache first and the queue's monitor second; other code that takes both must
        // keep this order.
        synchronized (AnalysisModule.cacheAnalysisLock) {

            if (AnalysisModule.getCacheAnalysis() != null) {
                AnalysisBean bean = AnalysisModule.getCacheAnalysis().copy();

                synchronized (AnalysisDataQueue.getInstance()) {
                    // Nothing is queued or sent when the cache holds no events since the last
                    // flush.
                    if (bean.getEvents().size() > 0) {
                        AnalysisDataQueue.getInstance().add(bean);
                        AnalysisModule.getCacheAnalysis().getEvents().clear();
                        // The body is the whole queue's payload, including sessions left there by
                        // earlier failed sends.
                        sendNow(getHttpBean(AnalysisDataQueue.getInstance().asJSONObject().toString()));
                    }
                }
            }
        }
    }
}
