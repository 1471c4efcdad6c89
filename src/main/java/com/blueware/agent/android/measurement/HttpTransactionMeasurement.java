package com.blueware.agent.android.measurement;

import com.blueware.agent.android.api.common.TransactionData;

/**
 * One finished HTTP transaction as the performance upload carries it (its fields are the JSON),
 * without the headers, which only an HTTP error carries.
 */
public class HttpTransactionMeasurement extends TransactionData {

    public HttpTransactionMeasurement(String url, String httpMethod, int statusCode, int errorCode,
                                      long timestamp, long time, long bytesSent, long bytesReceived,
                                      String appData, String guid, String origonG) {
        // Both trailing arguments are null, so a measurement holds no header text even when the
        // transaction recorded some.
        super(url, httpMethod, statusCode, errorCode, timestamp, time, bytesSent, bytesReceived, appData, guid,
                origonG, null, null);
    }
}
