/*
 * Reads OkHttp 2 requests and responses into a TransactionState through helpers inherited from
 * HttpTransactionInstrumentation. The request side stores headers, URL and method. The response
 * side stores headers, body length, status and two agent headers, then passes the content type and
 * message on to the final record.
 */
package com.blueware.agent.android.instrumentation.okhttp2;

import com.blueware.agent.android.instrumentation.HttpTransactionInstrumentation;
import com.blueware.agent.android.instrumentation.TransactionState;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Moves OkHttp 2 request and response data into a TransactionState and reports it when it
 * finishes, as OkHttp3TransactionStateUtil does for OkHttp 3.
 */
public class OkHttp2TransactionStateUtil extends HttpTransactionInstrumentation {

    public static void inspectAndInstrument(TransactionState transactionState, Request request) {
        // The multimap form keeps every value of a header name that appears more than once.
        transactionState.setHttpRequesHeader(headerLines(request.headers().toMultimap()));
        inspectAndInstrument(transactionState, request.urlString(), request.method());
    }

    public static void inspectAndInstrumentResponse(TransactionState transactionState, Response response)
            throws IOException {
        transactionState.setHttpResponseHeader(headerLines(response.headers().toMultimap()));
        // contentLength is -1 when unknown
        HttpTransactionInstrumentation.inspectAndInstrumentResponse(transactionState,
                response.header("X-BlueWare-App-Data"), (int) response.body().contentLength(), response.code(),
                response.header("BlueWareGuid"));
        // Runs after the status and length are stored, so the content type and message are added
        // to a state that already has them.
        addTransactionAndErrorData(transactionState, response.header("Content-Type"), response.message());
    }
}
