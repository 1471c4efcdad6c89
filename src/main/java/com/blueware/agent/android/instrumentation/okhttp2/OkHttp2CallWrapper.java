/*
 * Wraps a real OkHttp 2 call so that each run of it is measured. start() builds a TransactionState
 * from the request, the real call runs, and its response or IOException is recorded on that state.
 * cancel and the status queries go straight to impl. None of the overridden methods use the
 * superclass state set up by super(client, request).
 */
package com.blueware.agent.android.instrumentation.okhttp2;

import com.blueware.agent.android.instrumentation.HttpTransactionInstrumentation;
import com.blueware.agent.android.instrumentation.TransactionState;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Measures the calls of a client that has no interceptors: each execute or enqueue of the real
 * call is one transaction, from before it is sent until its response or its failure.
 */
public class OkHttp2CallWrapper extends Call {
    private final Request request;
    /**
     * The call that does the network work; every overridden method reaches it.
     */
    private final Call impl;

    public OkHttp2CallWrapper(OkHttpClient client, Request request, Call call) {
        super(client, request);
        this.request = request;
        this.impl = call;
    }

    @Override
    public Response execute() throws IOException {
        TransactionState transactionState = start();
        Response response;
        try {
            // Only IOException is caught here; a runtime exception from the call passes through
            // without being recorded.
            response = impl.execute();
        } catch (IOException e) {
            HttpTransactionInstrumentation.reportError(transactionState, e);
            throw e;
        }
        // end() swallows its own failures, so the caller gets the response even when reading it
        // for measurement fails.
        end(transactionState, response);
        return response;
    }

    @Override
    public void enqueue(final Callback responseCallback) {
        // Created on the calling thread before the call is queued, so the measured time includes
        // any wait in the dispatcher.
        final TransactionState transactionState = start();
        impl.enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                // Recorded before the host's callback runs, so a host callback that throws cannot
                // skip it.
                HttpTransactionInstrumentation.reportError(transactionState, e);
                responseCallback.onFailure(failed, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The response is measured before the host sees it, the same order as for
                // failures.
                end(transactionState, response);
                responseCallback.onResponse(response);
            }
        });
    }

    @Override
    public void cancel() {
        impl.cancel();
    }

    @Override
    public boolean isCanceled() {
        return impl.isCanceled();
    }

    @Override
    public synchronized boolean isExecuted() {
        return impl.isExecuted();
    }

    private TransactionState start() {
        TransactionState transactionState = new TransactionState();
        // Copies the request headers, URL and method into the state before any network work
        // starts.
        OkHttp2TransactionStateUtil.inspectAndInstrument(transactionState, request);
        return transactionState;
    }

    /**
     * A measurement error is recorded but never fails the call.
     */
    private static void end(TransactionState transactionState, Response response) {
        try {
            OkHttp2TransactionStateUtil.inspectAndInstrumentResponse(transactionState, response);
        } catch (Exception e) {
            HttpTransactionInstrumentation.reportError(transactionState, e);
        }
    }
}
