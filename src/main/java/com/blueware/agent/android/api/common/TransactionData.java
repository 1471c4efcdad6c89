/*
 * Holds an unchangeable record of one finished HTTP transaction, which TransactionState.end
 * produces. HttpTransactionInstrumentation copies it into an HttpTransactionMeasurement for the
 * harvest. When the status is 400 or more, it is also copied into an HTTP error. All thirteen
 * values are set in the constructor, and only getters follow.
 */
package com.blueware.agent.android.api.common;

/**
 * What an ended TransactionState measured; time is in milliseconds from the timestamp.
 */
public class TransactionData {
    private final String url;
    private final String httpMethod;
    private final int statusCode;
    /**
     * For a request that got no response, this holds one of HttpTransactionInstrumentation's
     * negative codes, for example -1006 after an UnknownHostException. statusCode holds the HTTP
     * status when there was one.
     */
    private final int errorCode;
    private final long timestamp;
    private final long time;
    private final long bytesSent;
    private final long bytesReceived;
    private final String appData;
    private final String guid;
    private final String origonG;
    /**
     * Both header fields hold "name:value" lines, one per value, as headerLines builds them. They
     * reach HTTP error records but not the queued measurement.
     */
    private final String httpRequestHeader;
    private final String httpResponseHeader;

    public TransactionData(String url, String httpMethod, int statusCode, int errorCode, long timestamp,
                           long time, long bytesSent, long bytesReceived, String appData, String guid,
                           String origonG, String httpRequestHeader, String httpResponseHeader) {
        this.url = url;
        this.httpMethod = httpMethod;
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.timestamp = timestamp;
        this.time = time;
        this.bytesSent = bytesSent;
        this.bytesReceived = bytesReceived;
        this.appData = appData;
        this.guid = guid;
        this.origonG = origonG;
        this.httpRequestHeader = httpRequestHeader;
        this.httpResponseHeader = httpResponseHeader;
    }

    public String getUrl() {
        return url;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getTime() {
        return time;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    public String getAppData() {
        return appData;
    }

    public String getGuid() {
        return guid;
    }

    public String getOrigonG() {
        return origonG;
    }

    public String getHttpRequestHeader() {
        return httpRequestHeader;
    }

    public String getHttpResponseHeader() {
        return httpResponseHeader;
    }
}
