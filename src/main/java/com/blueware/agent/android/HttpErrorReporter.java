/*
 * Collects HTTP error records in one static list shared by all threads. The instrumentation adds
 * to it after a response with status 400 or more, and drain turns the list into Gson JSON and
 * empties it while holding the same lock.
 */
package com.blueware.agent.android;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the HTTP errors (status 400 and above) until the performance harvest takes them.
 */
public class HttpErrorReporter {
    private static final List<HttpError> errors = new ArrayList<HttpError>();

    /**
     * Gson writes these field names as the JSON keys, so renaming a field changes the uploaded
     * data.
     */
    private static class HttpError {
        String url;
        String httpMethod;
        int statusCode;
        String message;
        Map<String, String> params;
        String origonG;
        String httpRequestHeader;
        String httpResponseHeader;
    }

    public static void addHttpError(String url, String httpMethod, int statusCode, String message,
                                    Map<String, String> params, String origonG, String httpRequestHeader,
                                    String httpResponseHeader) {
        HttpError error = new HttpError();
        error.url = url;
        error.httpMethod = httpMethod;
        error.statusCode = statusCode;
        error.message = message;
        error.params = params;
        error.origonG = origonG;
        error.httpRequestHeader = httpRequestHeader;
        error.httpResponseHeader = httpResponseHeader;
        // addHttpError and MeasurementDispatcher.drain both lock the list itself, so an error
        // added during a drain ends up either in that array or in the next one.
        synchronized (errors) {
            errors.add(error);
        }
    }

    /**
     * The recorded errors as JSON; none are kept afterwards.
     */
    public static JsonArray drain() {
        return MeasurementDispatcher.drain(errors);
    }
}
