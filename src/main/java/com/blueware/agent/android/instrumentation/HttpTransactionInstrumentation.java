/*
 * Lets the HTTP client wrappers turn one request into records. inspectAndInstrument sets the URL
 * and method, inspectAndInstrumentResponse sets what the response reported, and
 * addTransactionAndErrorData ends the TransactionState and queues the result. A request that
 * throws goes through reportError instead, which maps the exception to a negative error code. Each
 * ended transaction becomes an HttpTransactionMeasurement in MeasurementDispatcher. One with
 * status 400 or above also becomes an HttpErrorReporter entry that carries its headers.
 */
package com.blueware.agent.android.instrumentation;

import com.blueware.agent.android.HttpErrorReporter;
import com.blueware.agent.android.MeasurementDispatcher;
import com.blueware.agent.android.api.common.TransactionData;
import com.blueware.agent.android.measurement.HttpTransactionMeasurement;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.SSLException;

/**
 * The steps every HTTP client's instrumentation shares: fill a TransactionState from the request
 * and the response, end it and hand it to MeasurementDispatcher and HttpErrorReporter.
 */
public class HttpTransactionInstrumentation {

    // error codes of a request that got no response
    public static final int UNKNOWN = -1;
    public static final int BAD_URL = -1000;
    public static final int TIMED_OUT = -1001;
    public static final int CANNOT_CONNECT_TO_HOST = -1004;
    public static final int DNS_LOOKUP_FAILED = -1006;
    public static final int SECURE_CONNECTION_FAILED = -1200;

    public static void inspectAndInstrument(TransactionState transactionState, String url, String httpMethod) {
        transactionState.setUrl(url);
        transactionState.setHttpMethod(httpMethod);
    }

    /**
     * A negative content length (unknown) leaves the received byte count as it was.
     */
    public static void inspectAndInstrumentResponse(TransactionState transactionState, String appData,
                                                    int contentLength, int statusCode, String guid) {
        transactionState.setAppData(appData);
        transactionState.setGuid(guid);
        transactionState.setStatusCode(statusCode);
        if (contentLength >= 0) {
            transactionState.setBytesReceived(contentLength);
        }
    }

    public static void setErrorCodeFromException(TransactionState transactionState, Exception e) {
        // The checks run in order and the first matching type wins. Any other exception keeps
        // UNKNOWN (-1); for example, a SocketTimeoutException gives -1001.
        int errorCode = UNKNOWN;
        if (e instanceof UnknownHostException) {
            errorCode = DNS_LOOKUP_FAILED;
        } else if (e instanceof SocketTimeoutException) {
            errorCode = TIMED_OUT;
        } else if (e instanceof ConnectException) {
            errorCode = CANNOT_CONNECT_TO_HOST;
        } else if (e instanceof MalformedURLException) {
            errorCode = BAD_URL;
        } else if (e instanceof SSLException) {
            errorCode = SECURE_CONNECTION_FAILED;
        }
        transactionState.setErrorCode(errorCode);
    }

    /**
     * One "name:value" line per header value, leaving out the agent's own cross-process headers
     * and the status line (a null name).
     */
    protected static String headerLines(Map<String, List<String>> headers) {
        StringBuilder hs = new StringBuilder();
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            String name = header.getKey();
            // Names are matched exactly, with case counting. Lines come in the map's own order.
            // For example, {null:["HTTP/1.1 200 OK"], "Set-Cookie":["a=1","b=2"]} gives
            // "Set-Cookie:a=1\nSet-Cookie:b=2\n".
            if (name == null || "X-BlueWare-ID".equals(name) || "X-BlueWare-Transaction".equals(name)
                    || "X-BlueWare-Transaction-Orgion".equals(name)) {
                continue;
            }
            for (String value : header.getValue()) {
                hs.append(name).append(':').append(value).append('\n');
            }
        }
        return hs.toString();
    }

    /**
     * Ends the transaction and queues it; a status of 400 or more is also an HTTP error.
     */
    protected static void addTransactionAndErrorData(TransactionState transactionState, String contentType,
                                                     String message) {
        TransactionData transactionData = transactionState.end();
        // When end returns null, nothing is queued or reported as an error.
        if (transactionData == null) {
            return;
        }
        queue(transactionData);
        if (transactionData.getStatusCode() >= 400) {
            // The TreeMap keeps the params sorted by key, so content_length comes before
            // content_type in the error record.
            Map<String, String> params = new TreeMap<String, String>();
            if (contentType != null && contentType.length() > 0) {
                params.put("content_type", contentType);
            }
            // This is the received byte count, which keeps its earlier value when the response's
            // length was unknown. Appending "" turns the number into text.
            params.put("content_length", transactionData.getBytesReceived() + "");
            HttpErrorReporter.addHttpError(transactionData.getUrl(), transactionData.getHttpMethod(),
                    transactionData.getStatusCode(), message, params, transactionData.getOrigonG(),
                    transactionData.getHttpRequestHeader(), transactionData.getHttpResponseHeader());
        }
    }

    /**
     * Records a request that failed without a response: its error code, then the transaction.
     */
    public static void reportError(TransactionState transactionState, Exception e) {
        // A state that already reports itself complete is left as it is, so a failure after the
        // response, such as while reading the body, does not end it a second time.
        if (transactionState.isComplete()) {
            return;
        }
        setErrorCodeFromException(transactionState, e);
        TransactionData transactionData = transactionState.end();
        if (transactionData != null) {
            queue(transactionData);
        }
    }

    private static void queue(TransactionData data) {
        // The measurement takes eleven values. The two header strings travel only with HTTP error
        // records.
        MeasurementDispatcher.queue(new HttpTransactionMeasurement(data.getUrl(), data.getHttpMethod(),
                data.getStatusCode(), data.getErrorCode(), data.getTimestamp(), data.getTime(),
                data.getBytesSent(), data.getBytesReceived(), data.getAppData(), data.getGuid(),
                data.getOrigonG()));
    }
}
