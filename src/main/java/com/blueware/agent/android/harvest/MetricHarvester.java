/*
 * Uploads the performance data through the core harvesting framework. configureHarvester wraps the
 * harvester in a CoreTimer, onStarted starts that timer, and going to the background forces a
 * send. getDataList drains every collecting queue (transactions, HTTP errors, metrics, Ajax, JS
 * errors, page timings, sockets) into one JSON object and appends it to the send list.
 * buildPayload then writes every list entry into a "performance" array. Metrics arrive through
 * addMetric into a static list with its own lock.
 */
package com.blueware.agent.android.harvest;

import com.blueware.agent.android.AjaxDataQueue;
import com.blueware.agent.android.HttpErrorReporter;
import com.blueware.agent.android.JsErrorDataExporter;
import com.blueware.agent.android.MeasurementDispatcher;
import com.blueware.agent.android.MetricData;
import com.blueware.agent.android.PageTimingCache;
import com.blueware.agent.android.instrumentation.socket.SocketDataExporter;
import com.pelrovo.agent.android.core.ModuleEntryNames;
import com.pelrovo.agent.android.core.background.ApplicationStateEvent;
import com.pelrovo.agent.android.core.bean.BeanWrapper;
import com.pelrovo.agent.android.core.datacenter.AbstractHarvester;
import com.pelrovo.agent.android.core.datacenter.Harvester;
import com.pelrovo.agent.android.core.datacenter.SendData;
import com.pelrovo.agent.android.core.service.timer.CoreTimer;
import com.pelrovo.agent.android.core.utils.AgentConstants;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The performance harvester: on its timer, and when the app goes to the background, it uploads
 * what the instrumentation collected since the last upload.
 */
public class MetricHarvester extends AbstractHarvester {
    public static final String SEND_URI = "/mobile/v2/data/metrics";

    private static final MetricHarvester instance = new MetricHarvester();
    /**
     * The list is locked on itself in addMetric and, through MeasurementDispatcher.drain, when it
     * is collected, so each added metric lands in exactly one collected object.
     */
    private static final List<MetricData> metrics = new ArrayList<MetricData>();

    private final PerformanceData performanceData = new PerformanceData();
    private CoreTimer timer;

    private MetricHarvester() {
    }

    public static MetricHarvester getInstance() {
        return instance;
    }

    public static void addMetric(MetricData metric) {
        synchronized (metrics) {
            metrics.add(metric);
        }
    }

    @Override
    protected String getModuleName() {
        return ModuleEntryNames.PERFORMANCE_MODULE_ENTRY_CLASS_NAME;
    }

    @Override
    public String getSendUri() {
        return SEND_URI;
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
        // It returns the one PerformanceData instance rather than a new one, which lets entries
        // left by an unsent harvest reach a later send.
        return performanceData;
    }

    @Override
    protected boolean isSendWithEmptyList() {
        return false;
    }

    @Override
    protected void configureHarvester(Harvester harvester) {
        // This must run before onStarted, because onStarted starts the timer created here.
        timer = new CoreTimer(harvester);
    }

    @Override
    protected void onStarted() {
        timer.start();
    }

    @Override
    protected void onForegrounded(ApplicationStateEvent e) {
        AgentLogManager.getAgentLog().debug("module performance: application in foreground");
    }

    @Override
    protected void onBackgrounded(ApplicationStateEvent e) {
        // the app may be ended in the background: upload what was collected now
        sendNow();
    }

    @Override
    public void onSendSuccessful() {
        AgentLogManager.getAgentLog().debug("module performance: data sent");
    }

    @Override
    public void onSendFail() {
        AgentLogManager.getAgentLog().debug("module performance: send failed, the data is kept for the next one");
    }

    /**
     * Each harvest moves what was collected into the list; the list stays until a send succeeds.
     */
    private static class PerformanceData extends SendData {

        @Override
        public ArrayList<BeanWrapper> getDataList() {
            // collect runs on every call and drains the queues each time. Two calls without a send
            // in between add two entries, not the same one twice.
            final JSONObject collected = collect();
            // An empty object is not added, so a harvest with nothing new leaves the list as it
            // was.
            if (collected.length() > 0) {
                add(new BeanWrapper() {
                    @Override
                    public JSONObject wrapBean() {
                        return collected;
                    }
                });
            }
            return super.getDataList();
        }

        @Override
        protected JSONObject buildPayload(JSONObject json) {
            JSONArray harvests = new JSONArray();
            synchronized (lock) {
                for (BeanWrapper harvest : dataList) {
                    harvests.put(harvest.wrapBean());
                }
            }
            try {
                json.put("performance", harvests);
            } catch (JSONException e) {
                AgentLogManager.getAgentLog().error("" + e.getMessage(), e);
            }
            return json;
        }

        private static JSONObject collect() {
            JSONObject collected = new JSONObject();
            try {
                // Each source is drained before its put. If a JSONException occurs partway, the
                // earlier parts are kept in collected and the later sources stay queued.
                put(collected, "transactions", MeasurementDispatcher.drain());
                put(collected, "httpErrors", HttpErrorReporter.drain());
                put(collected, "metrics", MeasurementDispatcher.drain(metrics));
                // Ajax data and page timings are cleared only after their put succeeds, so if the
                // conversion fails they are kept for the next harvest.
                put(collected, "ajax", AjaxDataQueue.getInstance().asJsonArray());
                AjaxDataQueue.getInstance().clear();
                put(collected, "jsErrors", JsErrorDataExporter.getInstance().handleData());
                put(collected, "pageTimings", PageTimingCache.getInstance().asJsonArray());
                PageTimingCache.getInstance().clear();
                put(collected, "sockets", SocketDataExporter.getInstance().clearSocketDatas());
            } catch (JSONException e) {
                AgentLogManager.getAgentLog().error("" + e.getMessage(), e);
            }
            return collected;
        }

        /**
         * Takes a JSON array of either JSON library; an empty one is left out.
         */
        private static void put(JSONObject collected, String name, Object array) throws JSONException {
            // Parsing the array's text lets this accept Gson arrays and org.json arrays alike. For
            // example, "[]" parses to an array of length 0, so no key is written.
            JSONArray values = new JSONArray(array.toString());
            if (values.length() > 0) {
                collected.put(name, values);
            }
        }
    }
}
