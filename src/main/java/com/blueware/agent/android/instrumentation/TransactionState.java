/*
 * Setters fill in a request's details as the instrumentation learns them, and end() freezes them
 * into one TransactionData. The start time and origonG are fixed at construction. Only the first
 * end() can produce data, so each instance stands for exactly one measured request.
 */
package com.blueware.agent.android.instrumentation;

import com.blueware.agent.android.api.common.TransactionData;
import com.blueware.agent.android.util.GuidUtils;

/**
 * One HTTP request being measured: the clock starts when it is created and stops at end().
 */
public class TransactionState {
    /**
     * Wall-clock millis taken when the object is built; end() subtracts it from the time of its
     * call, so created at 1000 and ended at 1250 gives a duration of 250.
     */
    private final long startTime = System.currentTimeMillis();
    /**
     * A fresh id for each instance, passed to TransactionData next to guid, which only setGuid
     * supplies.
     */
    private final String origonG = GuidUtils.generateGuid();
    private String url;
    private String httpMethod;
    private int statusCode;
    private int errorCode;
    private long bytesSent;
    private long bytesReceived;
    private String appData;
    private String guid;
    private String httpRequestHeader;
    private String httpResponseHeader;
    /**
     * Set by the first end() whether or not that call returns data, so a later end() returns null
     * even if a URL was set in between.
     */
    private boolean complete;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    public void setBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setHttpRequesHeader(String httpRequestHeader) {
        this.httpRequestHeader = httpRequestHeader;
    }

    public void setHttpResponseHeader(String httpResponseHeader) {
        this.httpResponseHeader = httpResponseHeader;
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * Stops the clock once; null when the transaction was already ended or never got a URL.
     */
    public TransactionData end() {
        if (complete) {
            return null;
        }
        // Marked before the URL check so a transaction with no URL still counts as ended and
        // isComplete() turns true.
        complete = true;
        if (url == null) {
            return null;
        }
        // Each field holds whatever its setter last stored; an unset status code or byte count is
        // 0 and an unset string is null.
        return new TransactionData(url, httpMethod, statusCode, errorCode, startTime,
                System.currentTimeMillis() - startTime, bytesSent, bytesReceived, appData, guid, origonG,
                httpRequestHeader, httpResponseHeader);
    }
}
