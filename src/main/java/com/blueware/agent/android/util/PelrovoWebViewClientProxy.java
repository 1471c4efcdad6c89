/*
 * Turns JSON strings reported by web page code into agent data. Most methods parse a flat string
 * map with Gson and scale each reading down by 1000. Each then passes one MetricData with count 1
 * to MetricHarvester, named per webview and scoped under "Mobile/WebView/Name/" plus the webview
 * id. fetchPageContent instead merges navigation and resource timings into the shared PageSummary
 * instance and hands it to PageTimingCache, onError feeds JsErrorCache, and addAjax queues an
 * AjaxData in AjaxDataQueue. The class holds no state of its own and its methods need no call
 * order; most catch and only log exceptions, so bad input just drops that report.
 */
package com.blueware.agent.android.util;

import android.text.TextUtils;

import com.blueware.agent.android.AjaxData;
import com.blueware.agent.android.AjaxDataQueue;
import com.blueware.agent.android.BlueWare;
import com.blueware.agent.android.JsErrorCache;
import com.blueware.agent.android.JsErrorData;
import com.blueware.agent.android.MetricData;
import com.blueware.agent.android.PageSummary;
import com.blueware.agent.android.PageTiming;
import com.blueware.agent.android.PageTimingCache;
import com.blueware.agent.android.ResourceTiming;
import com.blueware.agent.android.TimingData;
import com.blueware.agent.android.harvest.MetricHarvester;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class PelrovoWebViewClientProxy {
    /**
     * Joined with the webview id to form the scope of the metric built in addWebViewSummaryMetric.
     */
    private static final String WEBVIEW_SUMMARY_NAME_PREFIX = "Mobile/WebView/Summary/Name/";
    /**
     * Name of the single app-wide summary metric written by addTotalWebViewSummary;
     * fetchPageContent builds its page names from the same text plus "/" and the id.
     */
    private static final String WEBVIEW_SUMMARY_METRIC_NAME ="Mobile/Summary/WebView" ;


    /**
     * Reads "total_webview_summary" and records it as one sample whose total, exclusive, min and
     * max all equal the value over 1000, so "2500" becomes 2.5, with sum of squares 0 and an empty
     * scope.
     */
    public void addTotalWebViewSummary(String webviewSummary){
        AgentLogManager.getAgentLog().debug("addTotalWebViewSummary："+webviewSummary);
        try {

            Gson gson = new Gson();
            Map<String,String> map = gson.fromJson(webviewSummary, new TotalSummaryType(this).getType());
            double totalvalue = Double.parseDouble(map.get("total_webview_summary"));
            // Only values in (0, 100000] are kept: 0, negatives or 100001 are logged and dropped,
            // while a missing key makes parseDouble throw into the catch below.
            if(totalvalue<= 0 || totalvalue > 100000){
                AgentLogManager.getAgentLog().debug("invild total_webview_summary :" + totalvalue);
                return;
            }
                MetricData metric = new MetricData(WEBVIEW_SUMMARY_METRIC_NAME);
                metric.setCount(1);
                metric.setTotal(totalvalue /1000);
                metric.setExclusive(totalvalue /1000);
                metric.setMinFieldValue(totalvalue / 1000);
                metric.setMaxFieldValue(totalvalue / 1000);
                metric.setSumOfSquares(0.0);
                metric.setScope("");
                MetricHarvester.addMetric(metric);
            }catch(Exception e){
                AgentLogManager.getAgentLog().error(e.getMessage(), e);
            }
    }
    /**
     * Records one sample named "Mobile/WebView/Name/" plus the "webviewId" value; unlike the total
     * summary there is no range check, so zero or negative readings are recorded too.
     */
    public void addSingleWebViewSummary(String webviewDataString){
        AgentLogManager.getAgentLog().debug("addSingleWebViewSummary："  + webviewDataString);
        try{
            Gson gson = new Gson();
            Map<String,String> map = gson.fromJson(webviewDataString, new SingleSummaryType(this).getType());

            String webviewname = map.get("webviewId");
            double webviewsummary = Double.parseDouble(map.get("singe_webview_summary"));
            MetricData metric = new MetricData("Mobile/WebView/Name/" + webviewname);
            metric.setCount(1);
            metric.setTotal(webviewsummary /1000);
            metric.setExclusive(webviewsummary /1000);
            metric.setMinFieldValue(webviewsummary /1000);
            metric.setMaxFieldValue(webviewsummary /1000);
            metric.setSumOfSquares(0.0);
            metric.setScope("");
            MetricHarvester.addMetric(metric);
        }catch(Exception e){
            AgentLogManager.getAgentLog().error(e.getMessage(), e);
        }
    }
    /**
     * Like addSingleWebViewSummary, but the id comes as a separate argument: a reading of "800"
     * for id "w1" is stored as 0.8 under "Mobile/Summary/w1", scoped to
     * WEBVIEW_SUMMARY_NAME_PREFIX plus "w1".
     */
    public void addWebViewSummaryMetric(String webViewData, String webViewId ) {
        AgentLogManager.getAgentLog().debug("addSingleWebViewSummary："+ webViewData  + ",webviewid:" +webViewId + ",webViewId:" +webViewId );
        try{
            Gson gson = new Gson();
            Map<String,String> map = gson.fromJson(webViewData, new SummaryMetricType(this).getType());
            MetricData metric = new MetricData("Mobile/Summary/" + webViewId );
            metric.setCount(1);
            // The value is parsed once per field, and all four fields get the same number.
            metric.setTotal(Double.parseDouble(map.get("singe_webview_summary")) / 1000);
            metric.setExclusive(Double.parseDouble(map.get("singe_webview_summary")) / 1000);
            metric.setMinFieldValue(Double.parseDouble(map.get("singe_webview_summary")) / 1000);
            metric.setMaxFieldValue(Double.parseDouble(map.get("singe_webview_summary")) / 1000);
            metric.setSumOfSquares(0.0);
            metric.setScope(WEBVIEW_SUMMARY_NAME_PREFIX + webViewId );
            MetricHarvester.addMetric(metric);
            AgentLogManager.getAgentLog().debug("addSingleWebViewSummary,  added metric");
        }catch(Exception e){
            AgentLogManager.getAgentLog().error(e.getMessage(), e);
        }
    }
    /**
     * Records CSS timing as "Method/<id>/CSS", reading total, exclusive, min and max separately
     * and dividing each by 1000; unlike the script and image methods, it makes no id or value
     * checks.
     */
    public void addLinkMetric(String json){
        AgentLogManager.getAgentLog().debug("addLinkMetric："+json);
        try{
            Gson gson = new Gson();
            Map<String,String> map = gson.fromJson(json, new LinkMetricType(this).getType());
            String webId = map.get("webviewId");
            double total = Double.parseDouble(map.get("total"));
            double exclusive = Double.parseDouble(map.get("exclusive"));
            double min = Double.parseDouble(map.get("min"));
            double max = Double.parseDouble(map.get("max"));

            MetricData data = new MetricData("Method/"+webId+"/CSS");
            data.setCount(1);
            data.setTotal(total / 1000);
            data.setExclusive(exclusive / 1000);
            data.setMinFieldValue(min / 1000);
            data.setMaxFieldValue(max / 1000);
            data.setSumOfSquares(0.0);
            data.setScope("Mobile/WebView/Name/"+webId);
            MetricHarvester.addMetric(data);
        }catch (Exception e){
            AgentLogManager.getAgentLog().error(e.getMessage(), e);
        }
    }

    /**
     * Records script timing as "Method/<id>/JS"; this is the only metric here that takes its sum
     * of squares from the input.
     */
    public void addScriptMetric(String json) {
        AgentLogManager.getAgentLog().debug("addScriptMetric："+json);
        try{
            Gson gson = new Gson();
            Map<String,String> map = gson.fromJson(json, new ScriptMetricType(this).getType());
            String webId = map.get("webviewId");
            // An empty or missing webview id drops the report before any number is parsed.
            if(TextUtils.isEmpty(webId)){
                return;
            }
            double total = Double.parseDouble(map.get("total"));
            double min = Double.parseDouble(map.get("min"));
            double sum = Double.parseDouble(map.get("sum_of_squares"));
            double max = Double.parseDouble(map.get("max"));
            double exclusive = Double.parseDouble(map.get("exclusive"));
            // Any non-positive total, min, max or exclusive drops the report; sum_of_squares is
            // not checked, so 0 is accepted.
            if(total <= 0 ||min <= 0 || max <= 0 ||exclusive <=0){
                return;
            }

            MetricData data = new MetricData("Method/"+webId+"/JS");
            data.setCount(1);
            // Every field is divided by 1000, so "total":"1200" is stored as 1.2.
            data.setTotal(total / 1000);
            data.setExclusive(exclusive / 1000);
            data.setMinFieldValue(min / 1000);
            data.setMaxFieldValue(max / 1000);
            data.setSumOfSquares(sum / 1000);
            data.setScope("Mobile/WebView/Name/"+webId);
            MetricHarvester.addMetric(data);
            AgentLogManager.getAgentLog().debug("scriptMetric,  added metric");
        }catch(Exception e){
            AgentLogManager.getAgentLog().error(e.getMessage(), e);
        }

    }
    /**
     * Records image timing as "Method/<id>/IMAGE" with sum of squares fixed at 0.
     */
    public void addImageMetric(String json){
        AgentLogManager.getAgentLog().debug("addImageMetric："+json);
        try{
            Gson gson = new Gson();
            Map<String,String> map = gson.fromJson(json, new ImageMetricType(this).getType());
            String webId = map.get("webviewId");
            double exclusive = Double.parseDouble(map.get("exclusive"));
            double max = Double.parseDouble(map.get("max"));
            double min = Double.parseDouble(map.get("min"));
            double total = Double.parseDouble(map.get("total"));

            // The numbers are parsed before this check, so a missing numeric key throws into the
            // catch even when the id is empty; otherwise an empty id or any non-positive value
            // drops the report.
            if(TextUtils.isEmpty(webId)||exclusive<=0||max<=0||min<=0||total<=0){
                return;
            }
            MetricData data = new MetricData("Method/"+webId+"/IMAGE");
            data.setCount(1);
            data.setTotal(total/1000);
            data.setExclusive(exclusive/1000);
            data.setMinFieldValue(min/1000);
            data.setMaxFieldValue(max / 1000);
            data.setSumOfSquares(0.0);
            data.setScope("Mobile/WebView/Name/"+webId);
            MetricHarvester.addMetric(data);
        }catch(Exception e){
            AgentLogManager.getAgentLog().error(e.getMessage(), e);
        }

    }
    /**
     * Records DNS lookup time as "Method/<id>/DNS_LOOKUP", reading the key "addDomainLookupTime";
     * that one number fills total, exclusive, min and max.
     */
    public void addDomainLookupTime(String json){

        AgentLogManager.getAgentLog().debug("addDomainLookupTime："+json);
        try{
            Gson gson = new Gson();
            Map<String,String> map = gson.fromJson(json, new DomainLookupType(this).getType());
            String webid = map.get("webviewId");
            double dns_time = Double.parseDouble(map.get("addDomainLookupTime"));

            MetricData data = new MetricData("Method/"+webid+"/DNS_LOOKUP");
            data.setCount(1);
            data.setTotal(dns_time / 1000);
            data.setExclusive(dns_time / 1000);
            data.setMinFieldValue(dns_time / 1000);
            data.setMaxFieldValue(dns_time / 1000);
            data.setSumOfSquares(0.0);
            data.setScope("Mobile/WebView/Name/"+webid);
            MetricHarvester.addMetric(data);
        }catch(Exception e){
            AgentLogManager.getAgentLog().error(e.getMessage(), e);
        }

    }

    /**
     * Parses a whole TimingData object and names its navigation timing
     * "Mobile/Summary/WebView/<id>". It adds that timing and the resource timings to the shared
     * PageSummary, then passes the summary to PageTimingCache.
     */
    public void fetchPageContent(String json) {
        AgentLogManager.getAgentLog().debug("fetchPageContent："+json);
        try {
            Gson gson = new Gson();
            TimingData timingData = gson.fromJson(json, TimingData.class);
            if(timingData == null ){
                return;
            }
            String webId = timingData.webviewId;
            String guid = timingData.blueWareGuid;
            // Both the webview id and the guid are required; without either, nothing is recorded.
            if ( TextUtils.isEmpty(webId) || TextUtils.isEmpty(guid)) {
                return;
            }

            // Both timing parts must be present, even though resource entries are only added later
            // when hasResourceTiming is set.
            if (timingData.navigationTiming == null ||timingData.resourceTiming ==null ) {
                return;
            }

            String webSummaryName = "Mobile/Summary/WebView" + "/" + webId;
            PageTiming pageTiming = timingData.navigationTiming;
            pageTiming.setName(webSummaryName);

            // With no current instance, a cleared one is made for this webview before the
            // page-name comparison below.
            PageSummary pageTimingModel = PageSummary.getInstance();
            if (pageTimingModel == null ) {
                pageTimingModel = PageSummary.newInstance(webId);
                pageTimingModel.clearAll();
            }
            // A report for the current model's page adds to its data; another page gets a fresh,
            // cleared instance.
            if(pageTimingModel.pageName.equals(webSummaryName)){
                AgentLogManager.getAgentLog().warning("fetchPageContent   same page keep  data.");
            } else {
                pageTimingModel = PageSummary.newInstance(webId);
                pageTimingModel.clearAll();
                AgentLogManager.getAgentLog().error("fetchPageContent PageTimingModel is null   .");
            }

            // A false result ends the call, so no resource timings or guid are added and the
            // summary is not passed to the cache.
            if (! pageTimingModel.addPageData(pageTiming)) {
                AgentLogManager.getAgentLog().error("fetchPageContent  exists  not add    .");
                return;
            }

            // The flag, not the list contents, decides whether resource entries are added.
            if (timingData.hasResourceTiming) {
                for (ResourceTiming resourceTiming : timingData.resourceTiming) {
                    pageTimingModel.addResourceData(resourceTiming);
                }
            }
            // Guids containing the text "___PelroVo__MI_JS" are not attached to the summary,
            // though the rest of the report is still cached.
            if(!timingData.blueWareGuid.contains("___PelroVo__MI_JS")){
                AgentLogManager.getAgentLog().debug("GuidMessage:"+timingData.blueWareGuid);
                pageTimingModel.addBlueWareGuid(timingData.blueWareGuid);
            }
            PageTimingCache.getInstance().addPageSummary(pageTimingModel);
            AgentLogManager.getAgentLog().error("fetchPageContent   add    .");

        }catch(Exception ex){
            AgentLogManager.getAgentLog().error("fetchPageContent error:"+ex.getMessage());
        }

    }

    /**
     * Forwards a message from page code to the agent log. The level must be exactly "info" or
     * "error" and is case-sensitive, so "INFO" is rejected with an error line; an empty level or
     * message is ignored silently.
     */
    public void androidLog(String level, String message){
        if(TextUtils.isEmpty(message)||TextUtils.isEmpty(level)){
            return;
        }
        String[] logLevels = {"info","error"};
        if(!level.equals(logLevels[0]) && !level.equals(logLevels[1])){
            AgentLogManager.getAgentLog().error("error log level ");
            return;
        }
        if(level.equals(logLevels[0])){
            AgentLogManager.getAgentLog().info(message);
            return;
        }
        AgentLogManager.getAgentLog().error(message);

    }

    /**
     * Parses the JSON as an array of strings and lets JsErrorData.build turn it into one error
     * record. The record is added to JsErrorCache only when build succeeds and isValidData accepts
     * it.
     */
    public void onError(String json){
        AgentLogManager.getAgentLog().debug("onJsError："+json );
        if(json == null || "".equals(json)){
            return;
        }
        AgentLogManager.getAgentLog().debug("JS Error Relations: JS Error msg " + json);
        JsErrorCache jsErrorCache = JsErrorCache.getInstance();
        AgentLogManager.getAgentLog().debug("JS Error Relations: " + json);
        // There is no try/catch here, so a Gson parse exception for input that is not a string
        // array reaches the caller.
        Gson gson = new Gson();
        String [] errGroup = gson.fromJson(json, String[].class);
        JsErrorData data = new JsErrorData();
        boolean isBuild = data.build(errGroup);
        if(!isBuild){
            return;
        }
        if(data.isValidData()){
            jsErrorCache.addNewJSErrorData(data);
        }
    }

    /**
     * Builds one AjaxData from a JSON object with org.json and appends it to AjaxDataQueue; absent
     * fields take defaults, so a missing status becomes "404" and missing time and starttime
     * become "0".
     */
    public void addAjax(String ajaxDataString){
        AgentLogManager.getAgentLog().debug("addAjax："+ajaxDataString);
        if(TextUtils.isEmpty(ajaxDataString)){
            return;
        }
        try{
            JSONObject object = new JSONObject(ajaxDataString);
            AjaxData data = new AjaxData();
            if(object == null)return;
            data.url = object.optString("url", "");
            // The url is the one required field; an absent or empty url drops the call.
            if(TextUtils.isEmpty(data.url)){
                AgentLogManager.getAgentLog().debug("ajax model url is  null return;");
                return;
            }
            data.method = object.optString("method","");
            data.requestHeader = object.optString("requestHeader","");
            data.status = object.optString("status", "404");
            data.responseHeader = object.optString("responseHeader","");
            data.statusText = object.optString("statusText", "");
            data.data = object.optString("data", "");
            data.responseUrl = object.optString("responseUrl","");
            data.time = object.optString("time", "0");
            data.starttime = object.optString("starttime", "0");
            // The carrier is not read from the JSON; it is looked up from the application context
            // at call time.
            data.carrier = CarrierInfo.carrierNameFromContext(BlueWare.getApplicationContext());
            AjaxDataQueue.getInstance().add(data);
        }catch (Exception e){
            AgentLogManager.getAgentLog().debug(e.getMessage());
        }
    }
}
