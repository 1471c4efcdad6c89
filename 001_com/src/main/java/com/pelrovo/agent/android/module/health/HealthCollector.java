package com.pelrovo.agent.android.module.health;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.BaseCollector;
import com.pelrovo.agent.android.core.BaseModule;
import com.pelrovo.agent.android.core.bean.BeanWrapper;
import com.pelrovo.agent.android.core.localstore.LocalStore;
import com.pelrovo.agent.android.core.sender.http.HttpBean;
import com.pelrovo.agent.android.core.sender.http.HttpBeanCallback;
import com.pelrovo.agent.android.core.utils.logs.AgentLog2;

import java.util.List;

public class HealthCollector extends BaseCollector implements HttpBeanCallback {
    static HealthCollector instance;
    private static final int MAX_SEND_FAILURES = 2;
    private static final String CACHE_FILE_NAME = "_helth_cache_file_name";
    private LocalStore localCache = new HealthLocalStore(PelroVoAgent.getContext(), CACHE_FILE_NAME);
    private boolean sending = false;
    private static final int MIN_PENDING_COUNT = 6;// 最少 6条日志时进行发送
    HealthData healthData;
    private int sendFailCount = 0;// 发送失败次数
    private HttpBean httpBean;

    public static HealthCollector getHealthCollector() {
        return instance;
    }

    static {
        instance = new HealthCollector();
    }

    @Override
    public void startCollector() {
        if (!PelroVoAgent.isSaaS) return;
        if (!PelroVoAgent.disableAgent) {
            sendAllLocalData();
        }
    }

    @Override
    public void stopCollector() {
    }

    @Override
    public String getModuleName() {
        return module.name;
    }

    @Override
    public void init(BaseModule module) {
        this.module = module;
        this.healthData = HealthData.getHealthDataInstance();
    }

    @Override
    public HttpBean getHttpBean(String json) {
        if (httpBean == null) {
            httpBean = HttpBean.builder()
                    .setModuleName(getModuleName())
                    .setCallback(this)
                    .setHost(AgentHealthConfiguration.getInstance().getHost())
                    .setUri("/mobile/agent/health")
                    .setUseSsl(AgentHealthConfiguration.getInstance().getUseSSL());
        }
        httpBean.setTime(System.currentTimeMillis());
        httpBean.setHttpBody(json);
        return httpBean;
    }

    public void addExecption(Throwable exception, String des) {
        if (PelroVoAgent.DEBUG) {
            AgentLog2.getAgentLog().error(exception.getMessage(), exception);
        }
        if (PelroVoAgent.disableAgent) return;

        if (!PelroVoAgent.isSaaS) return;
        try {
            AgentHealthBean healthBean = new AgentHealthBean(exception,des);
            this.localCache.store(healthBean);
        } catch (Exception e) {
            // no-op
        }
    }

    public static void error(Throwable exception, String des) {
        getHealthCollector().addExecption(exception,des);
    }

    private void sendAllLocalData() {
        if (!PelroVoAgent.isSaaS) return;
        if (PelroVoAgent.disableAgent) return;

        if (sendFailCount >= MAX_SEND_FAILURES) {// 发送失败次数达到上限时，丢弃所有本地数据
            this.localCache.clear();
            sendFailCount = 0;
            AgentLog2.getAgentLog().info("module agent health    sendAllLocalData currentSendFaileCount >=maxSendFailCount  will return ");
            return;
        }
        if (sending) {
            AgentLog2.getAgentLog().info("module agent health    sendAllLocalData is doing  will return  ");
            return;
        }
        if (healthData == null) {
            return;
        }
        healthData.clear();
        if (this.localCache.count() >= MIN_PENDING_COUNT) {
            List covertListFromString = this.localCache.fetchAll();
            for (int i = 0; i < covertListFromString.size(); ++i) {
                healthData.add((BeanWrapper) covertListFromString.get(i));
            }
            addToQuene(getHttpBean(healthData.asJSONArray().toString()));
            AgentLog2.getAgentLog().info("module agent health    sendAllLocalData data is in quene  ");
        }
    }

    @Override
    public void sendOk(HttpBean statuslessHttpBean) {
        this.localCache.clear();
        sending = false;
        sendFailCount = 0;
        AgentLog2.getAgentLog().debug("module agent health onSendSuccessful   ... ");
    }


    @Override
    public void sendFail(HttpBean statuslessHttpBean, String error) {
        sending = false;
        sendFailCount++;
        AgentLog2.getAgentLog().debug("module agent health onSendFail   ... ");
    }

    public void clear() {
        this.localCache.clear();
    }
}
