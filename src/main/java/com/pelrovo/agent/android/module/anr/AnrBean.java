/*
 * Holds one captured ANR record, meaning the text of the report plus storage and memory figures,
 * and converts it to and from JSON so it can be cached and sent. wrapBean writes each field under
 * a key named after it, and objectFromString reads the same keys back into this instance, so the
 * two key sets must stay in step. isFieldValidate gates records: a record counts only when it
 * belongs to the running app's own package and its core text fields are non-empty.
 */
package com.pelrovo.agent.android.module.anr;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.localstore.SimpleObject;
import com.pelrovo.agent.android.core.utils.JsonUtils;
import com.pelrovo.agent.android.module.health.HealthCollector;

import org.json.JSONObject;

/**
 * 获取到的Anr数据的Bean
 */
public class AnrBean extends SimpleObject {

    private String describe;                    //发生ANR的原因
    private String stackTrace;                  //堆栈列表
    private String occurLocation;               //发生ANR时的Activity
    private String otherThreads;                //除主线程外的其他线程列表
    private String trace;                       //发生ANR时的调用栈(callstack)
    private String message;                     //发生ANR时的简单原因,消息
    private String systemLog;                   //从系统中获取到ANR日志
    private long timestamp;                    //发生ANR时的时间戳
    private boolean root;                       //是否获取到root权限,true说明是
    private String occurPackage;                //哪个包发生ANR

    private long sdcardAvai;           //sdcard 可用空间
    private long sdcardTotal;          //sdcard 总空间
    private long totalSpace;           //手机存储总空间kb
    private long freeSpace;            //手机存储可用kb
    private long totalMemory;             //总内存
    private long freeMemory;              //可用内存


    /**
     * Leaves every string null and every number zero; objectFromString can then fill the instance
     * in place.
     */
    public AnrBean() {

    }

    /**
     * Takes all sixteen fields in declaration order; the six long storage and memory figures at
     * the end share one type, so swapping two of them still compiles.
     */
    public AnrBean(String describe, String stackTrace, String occurLocation, String otherThreads, String trace, String message, String systemLog, long timestamp, boolean root, String occurPackage, long sdcardAvai, long sdcardTotal, long totalSpace, long freeSpace, long totalMemory, long freeMemory) {
        this.describe = describe;
        this.stackTrace = stackTrace;
        this.occurLocation = occurLocation;
        this.otherThreads = otherThreads;
        this.trace = trace;
        this.message = message;
        this.systemLog = systemLog;
        this.timestamp = timestamp;
        this.root = root;
        this.occurPackage = occurPackage;
        this.sdcardAvai = sdcardAvai;
        this.sdcardTotal = sdcardTotal;
        this.totalSpace = totalSpace;
        this.freeSpace = freeSpace;
        this.totalMemory = totalMemory;
        this.freeMemory = freeMemory;

    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public String getOccurLocation() {
        return occurLocation;
    }

    public void setOccurLocation(String occurLocation) {
        this.occurLocation = occurLocation;
    }

    public String getOtherThreads() {
        return otherThreads;
    }

    public void setOtherThreads(String otherThreads) {
        this.otherThreads = otherThreads;
    }

    public String getTrace() {
        return trace;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSystemLog() {
        return systemLog;
    }

    public void setSystemLog(String systemLog) {
        this.systemLog = systemLog;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean getRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public String getOccurPackage() {
        return occurPackage;
    }

    public void setOccurPackage(String occurPackage) {
        this.occurPackage = occurPackage;
    }

    public long getSdcardAvai() {
        return sdcardAvai;
    }

    public void setSdcardAvai(long sdcardAvai) {
        this.sdcardAvai = sdcardAvai;
    }

    public long getSdcardTotal() {
        return sdcardTotal;
    }

    public void setSdcardTotal(long sdcardTotal) {
        this.sdcardTotal = sdcardTotal;
    }

    public long getTotalSpace() {
        return totalSpace;
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }

    public long getTotalMemory() {
        return totalMemory;
    }

    public void setTotalMemory(long totalMemory) {
        this.totalMemory = totalMemory;
    }

    public long getFreeMemory() {
        return freeMemory;
    }

    public void setFreeMemory(long freeMemory) {
        this.freeMemory = freeMemory;
    }

    /**
     * Rejects the record unless occurPackage equals the running app's package name, then requires
     * describe, occurPackage, occurLocation, otherThreads and message to be non-empty, while
     * stackTrace, trace and systemLog may be empty. For example, a record whose package is
     * com.other.app is rejected before any field is checked. occurPackage is dereferenced first,
     * so it must be set before this is called.
     */
    public boolean isFieldValidate() {
        boolean isCurrentPackage = occurPackage.equals(PelroVoAgent.getContext().getPackageName());
        if(!isCurrentPackage){
            return false;
        }

        if(isBlank(describe) || isBlank(occurPackage) || isBlank(occurLocation)
                || isBlank(otherThreads)  || isBlank(message)){

            return false;
        }

        return true;
    }

    /**
     * Only null and the empty string count as blank; a string of spaces passes.
     */
    private boolean isBlank(String str){
        if(str == null || "".equals(str)){
            return true;
        }
        return false;
    }

    /**
     * If an exception is thrown, the error is reported to HealthCollector and obj is returned as
     * it stands, which may hold only the keys put before the failure.
     */
    @Override
    public JSONObject wrapBean(){
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            // In org.json, put with a null value removes the key, so null string fields are absent
            // from the output; objectFromString later reads absent keys back as empty strings.
            obj.put("describe",getDescribe());
            obj.put("occurPackage",getOccurPackage());
            obj.put("stackTrace",getStackTrace());

            obj.put("occurLocation",getOccurLocation());
            obj.put("otherThreads",getOtherThreads());
            obj.put("trace",getTrace());
            obj.put("message",getMessage());
            obj.put("systemLog",getSystemLog());
            // timestamp and root are primitives, so they are written even when never set, as 0 and
            // false.
            obj.put("timestamp",getTimestamp());
            obj.put("root",getRoot());

            obj.put("sdcardAvai",getSdcardAvai());
            obj.put("freeSpace",getFreeSpace());
            obj.put("freeMemory",getFreeMemory());

            obj.put("sdcardTotal",getSdcardTotal());
            obj.put("totalSpace",getTotalSpace());
            obj.put("totalMemory",getTotalMemory());

        } catch (Exception e) {
            HealthCollector.error(e, JsonUtils.jsonToString("false", " AnrBean wapBean jsonException"));
        }
        return obj;
    }

    /**
     * Parses into this same instance and returns the receiver rather than a new object; a
     * malformed string is reported and null is returned, leaving any fields already assigned
     * changed.
     */
    @Override
    public SimpleObject objectFromString(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // The opt getters do not throw for a missing key: strings fall back to empty, longs to
            // 0 and booleans to false, so a partial record still loads.
            this.describe = jsonObject.optString("describe");
            this.occurPackage = jsonObject.optString("occurPackage");
            this.stackTrace = jsonObject.optString("stackTrace");

            this.occurLocation = jsonObject.optString("occurLocation");
            this.otherThreads = jsonObject.optString("otherThreads");
            this.trace = jsonObject.optString("trace");
            this.message = jsonObject.optString("message");
            this.systemLog = jsonObject.optString("systemLog");
            this.timestamp = jsonObject.optLong("timestamp");
            this.root = jsonObject.optBoolean("root");

            this.sdcardTotal = jsonObject.optLong("sdcardTotal");
            this.sdcardAvai = jsonObject.optLong("sdcardAvai");
            this.totalSpace = jsonObject.optLong("totalSpace");

            this.freeSpace = jsonObject.optLong("freeSpace");
            this.totalMemory = jsonObject.optLong("totalMemory");
            this.freeMemory = jsonObject.optLong("freeMemory");

        } catch (Exception e) {
            HealthCollector.error(e, JsonUtils.jsonToString("false", " AnrBean jsonException"));
            return null;
        }

        return this;
    }

    @Override
    public String toString() {
        // Includes every field, so the output can be as long as the stack and log text combined.
        return "AnrBean{" +
                "describe='" + describe + '\'' +
                ", stackTrace='" + stackTrace + '\'' +
                ", occurLocation='" + occurLocation + '\'' +
                ", otherThreads='" + otherThreads + '\'' +
                ", trace='" + trace + '\'' +
                ", message='" + message + '\'' +
                ", systemLog='" + systemLog + '\'' +
                ", timestamp=" + timestamp +
                ", root=" + root +
                ", occurPackage='" + occurPackage + '\'' +
                ", sdcardAvai=" + sdcardAvai +
                ", sdcardTotal=" + sdcardTotal +
                ", totalSpace=" + totalSpace +
                ", freeSpace=" + freeSpace +
                ", totalMemory=" + totalMemory +
                ", freeMemory=" + freeMemory +
                '}';
    }
}
