/*
 * Measures each OkHttp 3 call in three guarded stages. First the request is recorded into a new
 * TransactionState, then the chain proceeds, then the response is recorded, which ends the state
 * and queues a measurement. reportError ends and queues a state that failed at any stage. After
 * that, isComplete keeps the response stage from running on it.
 */
package com.blueware.agent.android.instrumentation.okhttp3;

import com.blueware.agent.android.api.common.TransactionData;
import com.blueware.agent.android.instrumentation.TransactionState;
import com.blueware.agent.android.instrumentation.HttpTransactionInstrumentation;
import com.blueware.agent.android.measurement.HttpTransactionMeasurement;
import com.blueware.agent.android.MeasurementDispatcher;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

//okhttp3拦截器，监控HTTP请求
public class OkHttp3Interceptor implements Interceptor {

    /**
     * Same flow as the OkHttp 2 interceptor: measure from before the request goes out, record a
     * request that fails, and never fail the call for a measurement error.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Starts null so that reportError can tell when the constructor itself failed and skip
        // reporting.
        TransactionState transactionState = null;
        Request request = chain.request();
        Response response;

        try {
            transactionState = new TransactionState();

            // If this throws, the state is ended with its error code and queued, yet the request
            // still goes out, just without a response measurement.
            OkHttp3TransactionStateUtil.inspectAndInstrument(transactionState, request);
        } catch (Exception e) {
            reportError(transactionState, e);
        }

        try {
            //这个是正式向目标请求
            response = chain.proceed(request);
        } catch (IOException e) {
            // The failed request is recorded with its error code, and the caller still gets the
            // exception.
            reportError(transactionState, e);
            throw e;
        }

        try {
            // Skipped when setup failed (null) or reportError already ended the state, so one call
            // never queues two measurements.
            if (transactionState != null && !transactionState.isComplete()) {
                if (response != null) {
                    OkHttp3TransactionStateUtil.inspectAndInstrumentResponse(transactionState, response);
                }
            }
        } catch (Exception e) {
            reportError(transactionState, e);
        }

        return response;
    }

    private void reportError(TransactionState state, Exception e) {
        if (state == null)
            return;

        // The error code is set before the isComplete check. On a state that has already ended,
        // only the code changes and nothing more is queued.
        HttpTransactionInstrumentation.setErrorCodeFromException(state, e);

        if (!state.isComplete()) {
            TransactionData transactionData = state.end();
            if (transactionData != null) {
                MeasurementDispatcher.queue(new HttpTransactionMeasurement(transactionData.getUrl(),
                        transactionData.getHttpMethod(), transactionData.getStatusCode(),
                        transactionData.getErrorCode(), transactionData.getTimestamp(),
                        transactionData.getTime(), transactionData.getBytesSent()
                        , transactionData.getBytesReceived()
                        , transactionData.getAppData(), transactionData.getGuid(), transactionData.getOrigonG()));
            }
        }
    }

}
