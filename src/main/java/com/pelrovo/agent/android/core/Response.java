/*
 * Holds one request's status code and body, and stores a null body as an empty string.
 */
package com.pelrovo.agent.android.core;

/**
 * The collector's answer to one request; status 0 when no answer came.
 */
public class Response {
    private final int statusCode;
    private final String responseBody;

    public Response(int statusCode, String responseBody) {
        this.statusCode = statusCode;
        this.responseBody = responseBody == null ? "" : responseBody;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getResponseCode() {
        return statusCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    /**
     * Status 0 is what Sender returns after an IOException, meaning no answer came.
     */
    public boolean isUnknown() {
        return statusCode <= 0;
    }

    /**
     * Codes of 400 and up count as errors; a 3xx is neither an error nor unknown.
     */
    public boolean isError() {
        return statusCode >= 400;
    }
}
