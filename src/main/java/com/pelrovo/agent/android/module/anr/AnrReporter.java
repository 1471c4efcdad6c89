/*
 * Collects ANR records into a shared in-memory buffer, uploads them as one JSON batch, and falls
 * back to a local cache when an upload fails. startCollector first reloads anything cached earlier
 * and queues it for sending, then starts an AnrCollector on its own handler thread. sendAnrData
 * snapshots the buffer and sends it; the HTTP layer answers through sendOk, which removes just the
 * snapshotted records, or sendFail, which moves the whole buffer into the cache. init must run
 * before startCollector, since it binds the module and the buffer.
 */
package com.pelrovo.agent.android.module.anr;

import android.os.HandlerThread;
import android.util.Log;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.BaseModule;
import com.pelrovo.agent.android.core.BaseSender;
import com.pelrovo.agent.android.core.bean.BeanWrapper;
import com.pelrovo.agent.android.core.localstore.SimpleObject;
import com.pelrovo.agent.android.core.sender.http.HttpBean;
import com.pelrovo.agent.android.core.sender.http.HttpBeanCallback;
import com.pelrovo.agent.android.core.datacenter.AbstractHarvester;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import java.util.ArrayList;
import java.util.List;

public class AnrReporter extends BaseSender implements HttpBeanCallback {

    private AnrCache anrCache;
    private Object cacheLock = new Object();
    private static final AnrReporter instance = new AnrReporter();
    private AnrHarvestData harvestData = null;
    private HttpBean httpBean;
    /**
     * Set by sendAnrData while a batch is in flight, so overlapping sends are skipped; reset in
     * sendOk and sendFail.
     */
    private volatile boolean sending = false;
    /** The beans of the batch in flight: only these leave the buffer when the server accepts it. */
    private List<BeanWrapper> sentAnrs;
    private boolean queueOnSend = true;
    private BaseModule agentModule;
    private AnrCollector collector;

    private AnrReporter() {
    }

    public static AnrReporter getInstance() {
        return instance;
    }

    @Override
    public void init(BaseModule module) {
        agentModule = module;
        harvestData = AnrHarvestData.getAnrHarvestDataInstance();
    }

    /**
     * Builds the request once and then reuses it: each call only stamps the current time and
     * replaces the body, so the previous body on the shared object is overwritten.
     */
    @Override
    public HttpBean getHttpBean(String body) {
        if (httpBean == null) {
            httpBean = HttpBean.builder()
                    .setModuleName(getModuleName())
                    .setCallback(this)
                    .setHost(AnrConfiguration.getInstance().getHost())
                    .setUri(AnrConfiguration.ANR_SEND_URI)
                    .setUseSsl(AnrConfiguration.getInstance().getUseSSL());
        }
        httpBean.setTime(System.currentTimeMillis());
        httpBean.setHttpBody(body);
        return httpBean;
    }

    @Override
    public void startCollector() {
        anrCache = new AnrCache(PelroVoAgent.getContext(), AnrConfiguration.ANR_CACHE_STORE);
        // 存在上次缓存的ANR时，先加载并入队发送，再清空缓存
        if (anrCache.count() > 0) {
            // Clearing queueOnSend makes the sendAnrData call inside loadCachedAnrs queue the
            // reloaded batch instead of sending it at once; sendAnrData sets it back afterwards.
            queueOnSend = false;
            loadCachedAnrs();
            // clear runs whether or not loadCachedAnrs loaded anything, and that method loads
            // nothing when the ANR switch in the harvest configuration is off.
            anrCache.clear();
        }
        // The collector needs this thread's looper, and the thread must be started first, since
        // getLooper returns null for a thread that has not started.
        HandlerThread sub = new HandlerThread("pelroVo_anr");
        sub.start();
        if (harvestData != null) {
            collector = new AnrCollector(sub.getLooper(), harvestData);
            collector.collect();
        } else {
            AgentLogManager.getAgentLog().debug("anr Harvest initial Data failure!");
        }
    }

    @Override
    public void stopCollector() {

    }

    @Override
    public String getModuleName() {
        return agentModule.name;
    }

    private void loadCachedAnrs() {
        if (anrCache != null && AbstractHarvester.getHarvestConfiguration().getAnrSwitch()) {
            List<SimpleObject> anrs = anrCache.fetchAll();
            for (SimpleObject sobj : anrs) {
                // The cast assumes the cache yields only AnrBean instances.
                AnrBean bean = (AnrBean) sobj;
                harvestData.add(bean);
            }
            sendAnrData();
        }
    }

    /**
     * 发送Anr数据
     */
    public void sendAnrData() {
        if (sending) {
            AgentLogManager.getAgentLog().debug("ANR Data is sending");
            return;
        }

        // Nothing is sent for an empty buffer; the batch leaves the buffer only after the server
        // accepts it.
        if (instance != null && harvestData.getDataList().size() != 0) {
            sending = true;
            // The copy fixes which records belong to this batch, so records added during the
            // upload stay in the buffer after sendOk.
            sentAnrs = new ArrayList<BeanWrapper>(harvestData.getDataList());
            String json = harvestData.asJSONObject().toString();
            HttpBean httpBean = getHttpBean(json);

            if (!queueOnSend) {
                addToQuene(httpBean);
                queueOnSend = true;
            } else {
                Log.i("byp", "already begin to send ANR data");
                super.sendNow(httpBean);
            }

        } else {
            AgentLogManager.getAgentLog().debug("ANR function encounter a problem in sending data");
        }
    }

    @Override
    public void sendOk(HttpBean httpBean) {
        AgentLogManager.getAgentLog().debug("module anr in inSendSuccess already send ANR successfully");
        sending = false;
        if (harvestData != null) {
            for (BeanWrapper bean : sentAnrs) {
                harvestData.remove(bean);
            }
        }
    }

    @Override
    public void sendFail(HttpBean httpBean, String errMsg) {
        sending = false;
        // 发送失败时把待发送的ANR写入缓存
        if (harvestData != null) {
            if (AbstractHarvester.getHarvestConfiguration().getAnrSwitch()) {
                AgentLogManager.getAgentLog().debug("module anr in inSendFail already to cache anr information.");
            }

            synchronized (cacheLock) {
                SimpleObject bean;
                // The whole buffer is cached, including records added after the batch was taken,
                // and then cleared, so those records return to the buffer when a later
                // startCollector reloads the cache.
                List<BeanWrapper> beans = harvestData.getDataList();
                for (BeanWrapper w : beans) {
                    bean = (SimpleObject) w;
                    if (anrCache != null) {
                        anrCache.store(bean);
                    } else {
                        // Creates the cache on demand when a failure arrives before startCollector
                        // has built it.
                        anrCache = new AnrCache(PelroVoAgent.getContext(), AnrConfiguration.ANR_CACHE_STORE);
                        anrCache.store(bean);
                    }
                }
                harvestData.clear();
            }
        }
    }

}
