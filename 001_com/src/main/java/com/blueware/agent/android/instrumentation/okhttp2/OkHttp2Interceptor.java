package com.blueware.agent.android.instrumentation.okhttp2;

import com.blueware.agent.android.api.common.TransactionData;
import com.blueware.agent.android.instrumentation.TransactionState;
import com.blueware.agent.android.instrumentation.HttpTransactionInstrumentation;
import com.blueware.agent.android.measurement.HttpTransactionMeasurement;
import com.blueware.agent.android.MeasurementDispatcher;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Interceptor for OkHttp 2 that records one transaction per request after the response arrives.
 */
public class OkHttp2Interceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        TransactionState transactionState = null;
        Request request = chain.request();
        // The request runs before any measurement, so an IOException from the network propagates
        // and nothing is recorded for that request.
        Response response = chain.proceed(request);

        try {
            transactionState = new TransactionState();

            OkHttp2TransactionStateUtil.inspectAndInstrument(transactionState, request);

            // The null check cannot fail here; the isComplete check stops a transaction that
            // already ended from being processed again.
            if (transactionState != null && !transactionState.isComplete()) {
                if (response != null) {
                    OkHttp2TransactionStateUtil.inspectAndInstrumentResponse(transactionState, response);
                }
            }
        } catch (Exception e) {
            // Measurement errors are swallowed so the caller still receives the response.
            reportError(transactionState, e);
        }

        return response;
    }

    /**
     * Ends the transaction with an error code and queues it, unless it already ended; a null state
     * means setup failed and nothing is sent.
     */
    private void reportError(TransactionState state, Exception e) {
        if (state == null)
            return;

        HttpTransactionInstrumentation.setErrorCodeFromException(state, e);

        if (!state.isComplete()) {
            TransactionData transactionData = state.end();
            if (transactionData != null) {
                MeasurementDispatcher.queue(new HttpTransactionMeasurement(transactionData.getUrl(),
                        transactionData.getHttpMethod(), transactionData.getStatusCode(),
                        transactionData.getErrorCode(), transactionData.getTimestamp(),
                        transactionData.getTime(), transactionData.getBytesSent(), transactionData
                        .getBytesReceived()
                        , transactionData.getAppData(), transactionData.getGuid(), transactionData.getOrigonG()));
            }
        }
    }

}
