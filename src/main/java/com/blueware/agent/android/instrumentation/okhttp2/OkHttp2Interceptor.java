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
 * Interceptor for OkHttp 2 that records one transaction per request, from before it goes out
 * until its response arrives or it fails.
 */
public class OkHttp2Interceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        TransactionState transactionState = null;
        Request request = chain.request();
        Response response;

        try {
            transactionState = new TransactionState();

            OkHttp2TransactionStateUtil.inspectAndInstrument(transactionState, request);
        } catch (Exception e) {
            reportError(transactionState, e);
        }

        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // An IOException from the network is recorded with its error code and still reaches
            // the caller.
            reportError(transactionState, e);
            throw e;
        }

        try {
            // The state is null when its setup failed; the isComplete check stops a transaction
            // that already ended from being processed again.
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
