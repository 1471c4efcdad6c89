/*
 * Runs one module's upload cycle as a small state machine. execute dispatches on the state: first
 * it builds connect information, then it gets a valid data token from the server, and then it
 * posts the queued SendData items. The setters must supply the sender, configuration, URL, data
 * and collector before the first execute. A 200 response can merge a new configuration, which is
 * also published through AbstractHarvester. Only one send runs at a time, and items from a failed
 * send are put back at the head of the list.
 */
package com.pelrovo.agent.android.core.datacenter;

import android.text.TextUtils;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.ConfigParser;
import com.pelrovo.agent.android.core.HarvestConfiguration;
import com.pelrovo.agent.android.core.Response;
import com.pelrovo.agent.android.core.Sender;
import com.pelrovo.agent.android.core.bean.BeanWrapper;
import com.pelrovo.agent.android.core.bean.ConnectInformation;
import com.pelrovo.agent.android.core.service.timer.TimerTask;
import com.pelrovo.agent.android.core.utils.AgentConstants;
import com.pelrovo.agent.android.core.utils.UrlUtils;
import com.pelrovo.agent.android.core.utils.logs.AgentLog;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;
import com.pelrovo.agent.android.module.health.HealthCollector;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Harvester.
 */
public class Harvester implements TimerTask {
    /**
     * A single static logger is shared by every harvester instance.
     */
    private static final AgentLog LOG = AgentLogManager.getAgentLog();

    /**
     * The State.
     */
    private ConnectionState state;

    /**
     * The Connect information.
     */
    private ConnectInformation connectInformation;

    private Sender sender;
    /**
     * The Configuration.
     */
    private HarvestConfiguration configuration;
    /**
     * sendUrl stays empty until setSendDataUrl runs, and sendData refuses to post while it is
     * empty.
     */
    private String sendUrl = "";
    private Collector collector;
    private String moduleName = "";
    /**
     * When this is true, sendData posts even if there are no queued items.
     */
    private boolean sendWithEmptyList = false;
    /**
     * This flag is set while a connect request is in flight, so a repeated connectToServer call
     * returns early instead of sending a second one.
     */
    private boolean connectPending = false;
    /**
     * The flag is tested and set under this object's monitor, and the finally block in sendData
     * clears it.
     */
    private volatile boolean sendInProgress = false;
    /**
     * The Data to send.
     */
    private SendData dataToSend;

    /**
     * Gets configuration.
     *
     * @return the configuration
     */
    public HarvestConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Sets module name.
     *
     * @param moduleName the module name
     */
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Sets configuration.
     *
     * @param configuration the configuration
     */
    public void setConfiguration(HarvestConfiguration configuration) {
        // connectToServer needs a configuration; while it is null, that step returns at once and
        // the state stays DISCONNECTED.
        this.configuration = configuration;
    }

    /**
     * Instantiates a new Harvester.
     */
    public Harvester() {
        // A new harvester goes through three steps to reach sending: connect, connect to the server,
        // then send data; each step calls execute() again, so one call can run all three.
        state = ConnectionState.UNINITIALIZED;
    }

    /**
     * This must run before connectToServer, which calls wrapBean on the connectInformation created
     * here.
     */
    private void connect() {
        connectInformation = new ConnectInformation();
        state = ConnectionState.DISCONNECTED;
        execute();
    }

    private void connectToServer() {
        if (configuration == null) {
            return;
        }
        // A valid data token makes the handshake unnecessary, so the state jumps to CONNECTED and
        // the recursive execute goes straight on to sendData.
        if (configuration.getDataToken().isValid()) {
            state = ConnectionState.CONNECTED;
            connectPending = false;
            execute();
            return;
        }
        if (connectPending) {
            LOG.debug(moduleName + "Harvester in disconnected  statusSendConnect is true will return .");
            return;
        }
        connectPending = true;
        JSONObject data = connectInformation.wrapBean();
        LOG.info(moduleName + "  connectInformation:" + data.toString());
        // This is a blocking network call made on the caller's thread.
        Response response = sender.sendConnect(data.toString());
        connectPending = false;
        // With no response the state stays DISCONNECTED, so the next execute tries to connect
        // again.
        if (response == null) {
            LOG.error(" response is null");
            return;
        }
        final String responseBody = response.getResponseBody();
        // A non-200 reply is only logged, and the state stays DISCONNECTED for a later retry.
        if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            if (responseBody == null || "".equals(responseBody)) {
                LOG.debug("Harvester in disconnect Error: resopnseBody is null");
            } else {
                LOG.info(moduleName + " connect response content :" + responseBody);
            }
        } else {
            LOG.info(responseBody);
            try {
                // The body is parsed against the current configuration. The state moves to
                // CONNECTED only if parsing succeeds; a JSONException is reported to
                // HealthCollector, and the harvester stays DISCONNECTED.
                applyConfiguration(ConfigParser.toHarvestConfiguration(PelroVoAgent.getContext(), responseBody, configuration));
                state = ConnectionState.CONNECTED;
                execute();
            } catch (JSONException e) {
                HealthCollector.getHealthCollector().addExecption(e, moduleName + " disconnected parse response error " + responseBody);
            }
        }

    }

    /**
     * Sets send data url.
     *
     * @param host   the host
     * @param uri    the uri
     * @param useSsl the use ssl
     */
    public void setSendDataUrl(String host, String uri, boolean useSsl) {
        // An empty or null host falls back to the common host constant. An empty uri is only
        // logged, and the URL is still built.
        if (TextUtils.isEmpty(host)) {
            host = AgentConstants.SEND_COMMON_HOST;
        }
        if (TextUtils.isEmpty(uri)) {
            AgentLogManager.getAgentLog().debug("Invalid send data uri !");
        }
        this.sendUrl = UrlUtils.makeUrl(host, uri, useSsl);
    }

    /**
     * Sets send data with empty list.
     *
     * @param sendWithEmptyList the send with empty list
     */
    public void setSendDataWithEmptyList(boolean sendWithEmptyList) {
        this.sendWithEmptyList = sendWithEmptyList;
    }


    /**
     * Bails out, without any network call, when there is no URL or no SendData.
     */
    private void sendData() {
        if (TextUtils.isEmpty(sendUrl)) {
            AgentLogManager.getAgentLog().error(moduleName + " sendData url is null ,will not send data ...");
            return;
        }
        if (dataToSend == null) {
            AgentLogManager.getAgentLog().error(moduleName + " sendingData   is null  will return ");
            return;
        }
        // With sendWithEmptyList set, a null or empty list still goes through, and a payload with
        // no items is posted.
        if (dataToSend.getDataList() == null || dataToSend.getDataList().size() == 0) {
            if (sendWithEmptyList) {
                AgentLogManager.getAgentLog().error(moduleName + "  sendingData.getDataList()  size is zero ,will  send data ...");
            } else {
                AgentLogManager.getAgentLog().error(moduleName + "  sendingData.getDataList()  size is zero ,will not send data ...");
                return;
            }
        }
        // The check and the set happen in one synchronized block, so concurrent execute calls,
        // such as two pool threads, cannot both start a send.
        synchronized (this) {
            if (sendInProgress) {
                AgentLogManager.getAgentLog().warning(moduleName + " statusSendData    is true  will return ");
                return;
            }
            sendInProgress = true;
        }
        // This snapshot of the items being sent is what gets restored if the send fails.
        ArrayList<BeanWrapper> sending = new ArrayList<BeanWrapper>();
        Response response = null;
        try {
            String content;
            // The list is serialised and taken under its lock, so items added during the send stay
            // in it for the next one.
            synchronized (dataToSend.lock) {
                content = dataToSend.asJSONObject().toString();
                sending.addAll(dataToSend.dataList);
                dataToSend.dataList.clear();
            }
            AgentLogManager.getAgentLog().error(moduleName + " sendingData is :" + content);
            // The sender is called outside both locks, so other threads can add items during the
            // network I/O.
            response = sender.sendData(sendUrl, content);
        } finally {
            sendInProgress = false;
            // On failure the items go back to the front of the list, so the same data is sent
            // again next time.
            if (response == null || response.isUnknown() || response.isError()) {
                // For example, if [a, b] is sent and c is added meanwhile, the list holds [c]; on
                // failure it becomes [a, b, c].
                synchronized (dataToSend.lock) {
                    dataToSend.dataList.addAll(0, sending);
                }
            }
        }
        // This is the same failure test used for the restore: a null, unknown or error response.
        if (response == null || response.isUnknown() || response.isError()) {
            AgentLogManager.getAgentLog().error(moduleName + " sendData failed !");
            if (collector != null) {
                collector.sendFail();
            }

        } else {
            if (collector != null) {
                collector.sendSuccessful();
            }
            // Any non-error response counts as sent, even when the status is not 200.
            if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 reply is logged, and no configuration is applied from it.
                AgentLogManager.getAgentLog().error(moduleName + " sendingData's  response code:" + response.getResponseCode());
            } else {
                String responseBody = response.getResponseBody();
                AgentLogManager.getAgentLog().error(moduleName + " sendingData's  response content  :" + responseBody);

                try {
                    // A 200 body may carry a new configuration, which is merged just as it is in
                    // connectToServer.
                    applyConfiguration(ConfigParser.toHarvestConfiguration(PelroVoAgent.getContext(), responseBody, configuration));
                } catch (JSONException e) {
                    HealthCollector.getHealthCollector().addExecption(e, moduleName + " send data response exception ,content :" + responseBody);
                }
            }
        }

    }

    /**
     * A null result means there is nothing to apply. Otherwise the config is merged into the
     * existing configuration object in place, and that same object becomes the static one in
     * AbstractHarvester. The configuration is non-null here, because reaching CONNECTED needs it.
     */
    private void applyConfiguration(HarvestConfiguration config) {
        if (config == null) {
            return;
        }
        configuration.reconfigure(config);
        AbstractHarvester.setHarvestConfiguration(configuration);
    }

    private void disable() {

    }

    /**
     * Any exception from a step is logged here and not passed to the caller. Because the state is
     * assigned only after a step succeeds, a failed step is simply tried again on the next call.
     */
    @Override
    public void execute() {
        LOG.debug(moduleName + "Harvester state: " + state);
        try {
            switch (state) {
                case UNINITIALIZED:
                    connect();
                    break;
                case DISCONNECTED:
                    connectToServer();
                    break;
                case CONNECTED:
                    sendData();
                    break;
                case DISABLED:
                    disable();
                    break;
                // This is reached only if a constant is added to ConnectionState without a
                // matching case here.
                default:
                    throw new IllegalStateException();
            }
        } catch (Exception e) {
            LOG.error(moduleName + "Exception encountered while attemping to harvest", e);
        }
    }

    /**
     * Sets sending data.
     *
     * @param dataToSend the data to send
     */
    public void setSendingData(SendData dataToSend) {
        // sendData reads and clears this object's list under its lock and may put items back.
        this.dataToSend = dataToSend;
    }

    private int harvestCount = 0;

    /**
     * Sets sender.
     *
     * @param sender the sender
     */
    public void setSender(Sender sender) {
        this.sender = sender;
    }

    /**
     * Sets collector.
     *
     * @param collector the collector
     */
    public void setCollector(Collector collector) {
        // The collector is optional; while it is null, send outcomes are only logged.
        this.collector = collector;
    }
}
