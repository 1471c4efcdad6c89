package com.pelrovo.agent.android.core;

import com.pelrovo.agent.android.core.sender.http.HttpBean;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a module's HttpBeans through Sender and reports each result to the bean's callback.
 */
public abstract class BaseSender {

    /**
     * Queued beans are sent one at a time, in order, on this thread.
     */
    private static final ExecutorService queue = Executors.newSingleThreadExecutor();

    public abstract void init(BaseModule module);

    public abstract HttpBean getHttpBean(String data);

    public abstract void startCollector();

    public abstract void stopCollector();

    public abstract String getModuleName();

    /**
     * Sends on the calling thread.
     */
    public void sendNow(HttpBean httpBean) {
        Sender sender = new Sender();
        sender.setApplicationToken(AgentConfiguration.getDefaultToken());
        // Runs on the calling thread, and the token is read on every call, so it is null before
        // the agent starts.
        Response response = sender.sendData(httpBean.makeUrl(), httpBean.getHttpBody());
        // Without a callback the outcome is ignored, though the data was still sent.
        if (httpBean.getCallback() == null) {
            return;
        }
        // An unknown response counts as a failure, with the reason given as status then body, e.g.
        // "500 " plus the body text.
        if (response.isUnknown() || response.isError()) {
            httpBean.getCallback().sendFail(httpBean, response.getStatusCode() + " " + response.getResponseBody());
        } else {
            httpBean.getCallback().sendOk(httpBean);
        }
    }

    /**
     * Sends later, on the queue's thread.
     */
    public void addToQuene(final HttpBean httpBean) {
        // The executor is static, so beans from every sender subclass share one thread and one
        // order.
        queue.execute(new Runnable() {
            @Override
            public void run() {
                sendNow(httpBean);
            }
        });
    }
}
