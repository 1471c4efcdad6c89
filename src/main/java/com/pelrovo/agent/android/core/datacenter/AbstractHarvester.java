package com.pelrovo.agent.android.core.datacenter;

import android.os.Build;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.HarvestConfiguration;
import com.pelrovo.agent.android.core.SaveStateStore;
import com.pelrovo.agent.android.core.Sender;
import com.pelrovo.agent.android.core.background.ApplicationStateEvent;
import com.pelrovo.agent.android.core.background.ApplicationStateListener;
import com.pelrovo.agent.android.core.background.ApplicationStateMonitor;
import com.blueware.agent.android.util.BackgroundStateListener;
import com.pelrovo.agent.android.core.utils.logs.AgentLog;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The type Abstract harvester.
 */
public abstract class AbstractHarvester implements ApplicationStateListener, Collector, Runnable {
    /**
     * The Log.
     */
    private AgentLog log;
    private static HarvestConfiguration harvestConfiguration;
    /**
     * The constant lock.
     */
    private static Object lock = new Object();
    /**
     * The Sender.
     */
    protected Sender sender;
    /**
     * The Harvester.
     */
    protected Harvester harvester;
    /**
     * The pool is shared by every harvester subclass, so at most two harvest runs proceed at once
     * across all modules.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(2);

    public void start() {
        AgentLogManager.getAgentLog().info(getClass().getName() + "  start ");
        // A saved configuration takes precedence; the default is used only when none was stored.
        harvestConfiguration = new SaveStateStore(PelroVoAgent.getContext()).getSaveState();
        if (harvestConfiguration == null) {
            harvestConfiguration = HarvestConfiguration.getDefaultHarvestConfiguration();
        }
        log = AgentLogManager.getAgentLog();
        // Registering before the harvester is built means a state callback can arrive while the
        // harvester field is still null.
        ApplicationStateMonitor.getInstance().addApplicationStateListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            PelroVoAgent.getContext().registerComponentCallbacks(new BackgroundStateListener());
        }
        SendData sendData = createSendData();
        harvester = new Harvester();
        harvester.setConfiguration(harvestConfiguration);
        harvester.setSendingData(sendData);
        harvester.setSendDataUrl(getSendHost(), getSendUri(), getSendUseSsl());
        harvester.setSendDataWithEmptyList(isSendWithEmptyList());
        sender = new Sender();
        // Without an agent configuration, the token is the empty string rather than null.
        sender.setApplicationToken(PelroVoAgent.agentConfiguration == null ? "" : PelroVoAgent.agentConfiguration.getApplicationToken());
        sender.useSsl(getSendUseSsl());
        harvester.setSender(sender);
        harvester.setCollector(this);
        harvester.setModuleName(getModuleName());
        // Subclass hooks run last so they can see and override everything set above.
        configureHarvester(harvester);
        onStarted();
    }

    /**
     * Is send with empty list boolean.
     *
     * @return the boolean
     */
    protected abstract boolean isSendWithEmptyList();

    /**
     * Gets module name.
     *
     * @return the module name
     */
    protected abstract String getModuleName();

    /**
     * Gets send uri.
     *
     * @return the send uri
     */
    public abstract String getSendUri();

    /**
     * Gets send use ssl.
     *
     * @return the send use ssl
     */
    public abstract boolean getSendUseSsl();

    /**
     * Gets send host.
     *
     * @return the send host
     */
    public abstract String getSendHost();


    /**
     * Send now.
     */
    public void sendNow() {
        // Each call queues a separate run; overlapping runs of the same harvester are limited only
        // by its sendInProgress flag.
        executor.submit(this);
    }

    @Override
    public void run() {
        harvester.execute();
    }


    /**
     * Gets harvest configuration.
     *
     * @return the harvest configuration
     */
    public static HarvestConfiguration getHarvestConfiguration() {
        // A null configuration is never returned; the default is used until start() or a server
        // reply sets one.
        if (harvestConfiguration == null) {
            return HarvestConfiguration.getDefaultHarvestConfiguration();
        }
        return harvestConfiguration;
    }

    /**
     * Sets harvest configuration.
     *
     * @param harvestConfiguration the harvest configuration
     */
    public static void setHarvestConfiguration(HarvestConfiguration harvestConfiguration) {
        // Only writes are locked; getHarvestConfiguration reads without the lock.
        synchronized (lock) {
            AbstractHarvester.harvestConfiguration = harvestConfiguration;
        }
    }

    /**
     * Create send data send data.
     *
     * @return the send data
     */
    protected abstract SendData createSendData();

    /**
     * Configure harvester.
     *
     * @param harvester the harvester
     */
    protected abstract void configureHarvester(Harvester harvester);

    /**
     * On started.
     */
    protected abstract void onStarted();

    @Override
    public void applicationForegrounded(ApplicationStateEvent e) {
        AgentLogManager.getAgentLog().debug("waring  application run in foreground ");
        onForegrounded(e);
    }

    @Override
    public void applicationBackgrounded(ApplicationStateEvent e) {
        onBackgrounded(e);
    }

    /**
     * On foregrounded.
     *
     * @param e the e
     */
    protected abstract void onForegrounded(ApplicationStateEvent e);

    /**
     * On backgrounded.
     *
     * @param e the e
     */
    protected abstract void onBackgrounded(ApplicationStateEvent e);

    @Override
    public void sendSuccessful() {
        onSendSuccessful();
    }

    @Override
    public void sendFail() {
        onSendFail();

    }

    /**
     * On send successful.
     */
    public abstract void onSendSuccessful();

    /**
     * On send fail.
     */
    public abstract void onSendFail();
}
