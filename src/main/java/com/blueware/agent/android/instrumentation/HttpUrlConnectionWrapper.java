/*
 * Subclasses HttpURLConnection around a real connection. The first call of connect,
 * getOutputStream or any response getter creates the TransactionState with the URL, method and
 * request headers. Bytes written through the returned stream are counted into bytesSent. The first
 * response getter runs checkResponse, which records the response headers, length and status and
 * queues the transaction, or reports the failure. Setters, request properties, disconnect and
 * similar calls only pass through and start nothing.
 */
package com.blueware.agent.android.instrumentation;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.util.List;
import java.util.Map;

/**
 * Measures a URL connection: the transaction starts with the first call that goes to the network
 * and ends when the response (or the failure) is there. Every call goes to the wrapped connection.
 */
public class HttpUrlConnectionWrapper extends HttpURLConnection {
    /**
     * Everything a caller sets goes to impl through the overrides below. The superclass gets only
     * the URL, which its constructor requires.
     */
    private final HttpURLConnection impl;
    private TransactionState transactionState;
    /**
     * This counts what the caller wrote through the stream from getOutputStream. It is copied into
     * the state only when the response is checked, so bytes written after that are not counted.
     */
    private long bytesSent;

    public HttpUrlConnectionWrapper(HttpURLConnection impl) {
        super(impl.getURL());
        this.impl = impl;
    }

    private TransactionState getTransactionState() {
        if (transactionState == null) {
            transactionState = new TransactionState();
            // the request properties can be read only until the connection is made
            transactionState.setHttpRequesHeader(
                    HttpTransactionInstrumentation.headerLines(impl.getRequestProperties()));
            // The URL and method are read at this moment, so a setRequestMethod after the first
            // network call does not appear in the record.
            HttpTransactionInstrumentation.inspectAndInstrument(transactionState, impl.getURL().toString(),
                    impl.getRequestMethod());
        }
        return transactionState;
    }

    /**
     * Fetches the response once and ends the transaction with it; a failure is recorded and
     * thrown.
     */
    private void checkResponse() throws IOException {
        TransactionState state = getTransactionState();
        // Once the state is complete, later calls go straight to the wrapped connection, so only
        // the first response getter records anything.
        if (state.isComplete()) {
            return;
        }
        int statusCode;
        try {
            // This sends the request if needed and reads the status. On an IOException the failure
            // is reported, which ends the state, and the same exception reaches the caller.
            statusCode = impl.getResponseCode();
        } catch (IOException e) {
            HttpTransactionInstrumentation.reportError(state, e);
            throw e;
        }
        state.setBytesSent(bytesSent);
        state.setHttpResponseHeader(HttpTransactionInstrumentation.headerLines(impl.getHeaderFields()));
        // The agent's app-data and guid headers are read from the response. For example,
        // "Content-Length: 512" records 512 received bytes, while a missing length gives -1 and
        // leaves the count unchanged.
        HttpTransactionInstrumentation.inspectAndInstrumentResponse(state, impl.getHeaderField("X-BlueWare-App-Data"),
                impl.getContentLength(), statusCode, impl.getHeaderField("BlueWareGuid"));
        // The content type and message are passed for the error record that a status of 400 or
        // more produces. For example, a 404 "Not Found" is queued and also reported as an HTTP
        // error.
        HttpTransactionInstrumentation.addTransactionAndErrorData(state, impl.getContentType(),
                impl.getResponseMessage());
    }

    /**
     * For the calls that, like the wrapped connection's, answer without throwing.
     */
    private void checkResponseQuietly() {
        try {
            checkResponse();
        } catch (IOException e) {
            // recorded by checkResponse; the wrapped connection answers the call its own way
        }
    }

    @Override
    public void connect() throws IOException {
        // The state is created before connecting so the request properties are still readable when
        // it is made. A failed connect is reported and then rethrown.
        TransactionState state = getTransactionState();
        try {
            impl.connect();
        } catch (IOException e) {
            HttpTransactionInstrumentation.reportError(state, e);
            throw e;
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        TransactionState state = getTransactionState();
        try {
            // Both write forms are overridden, and FilterOutputStream.write(byte[]) goes through
            // the three-argument form. For example, writing a 100-byte array and then one byte
            // gives bytesSent 101.
            return new FilterOutputStream(impl.getOutputStream()) {
                @Override
                public void write(int b) throws IOException {
                    out.write(b);
                    // The count goes up only after the write returns, so a write that throws adds
                    // nothing.
                    bytesSent++;
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                    bytesSent += len;
                }
            };
        } catch (IOException e) {
            HttpTransactionInstrumentation.reportError(state, e);
            throw e;
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // The response is checked before the stream is returned, so an error status is recorded
        // here even if the wrapped getInputStream then throws for it.
        checkResponse();
        return impl.getInputStream();
    }

    @Override
    public InputStream getErrorStream() {
        // This uses the quiet check because getErrorStream declares no IOException. A failed
        // request is still recorded, and the wrapped connection gives its own answer.
        checkResponseQuietly();
        return impl.getErrorStream();
    }

    @Override
    public int getResponseCode() throws IOException {
        checkResponse();
        return impl.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        checkResponse();
        return impl.getResponseMessage();
    }

    @Override
    public Object getContent() throws IOException {
        checkResponse();
        return impl.getContent();
    }

    @Override
    public Object getContent(Class[] classes) throws IOException {
        checkResponse();
        return impl.getContent(classes);
    }

    @Override
    public String getHeaderField(String name) {
        // Header getters also start the check. For example, getHeaderField("Date") as the first
        // call records the whole transaction.
        checkResponseQuietly();
        return impl.getHeaderField(name);
    }

    @Override
    public String getHeaderField(int n) {
        checkResponseQuietly();
        return impl.getHeaderField(n);
    }

    @Override
    public String getHeaderFieldKey(int n) {
        checkResponseQuietly();
        return impl.getHeaderFieldKey(n);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        checkResponseQuietly();
        return impl.getHeaderFields();
    }

    @Override
    public int getHeaderFieldInt(String name, int defaultValue) {
        checkResponseQuietly();
        return impl.getHeaderFieldInt(name, defaultValue);
    }

    @Override
    public long getHeaderFieldLong(String name, long defaultValue) {
        checkResponseQuietly();
        return impl.getHeaderFieldLong(name, defaultValue);
    }

    @Override
    public long getHeaderFieldDate(String name, long defaultValue) {
        checkResponseQuietly();
        return impl.getHeaderFieldDate(name, defaultValue);
    }

    @Override
    public int getContentLength() {
        checkResponseQuietly();
        return impl.getContentLength();
    }

    @Override
    public long getContentLengthLong() {
        checkResponseQuietly();
        return impl.getContentLengthLong();
    }

    @Override
    public String getContentType() {
        checkResponseQuietly();
        return impl.getContentType();
    }

    @Override
    public String getContentEncoding() {
        checkResponseQuietly();
        return impl.getContentEncoding();
    }

    @Override
    public long getDate() {
        checkResponseQuietly();
        return impl.getDate();
    }

    @Override
    public long getExpiration() {
        checkResponseQuietly();
        return impl.getExpiration();
    }

    @Override
    public long getLastModified() {
        checkResponseQuietly();
        return impl.getLastModified();
    }

    @Override
    public void disconnect() {
        // disconnect only passes the call on. A transaction still open here is not ended, so a
        // connection closed before any response getter is not queued.
        impl.disconnect();
    }

    @Override
    public boolean usingProxy() {
        return impl.usingProxy();
    }

    @Override
    public Permission getPermission() throws IOException {
        return impl.getPermission();
    }

    @Override
    public URL getURL() {
        return impl.getURL();
    }

    @Override
    public String getRequestMethod() {
        return impl.getRequestMethod();
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        // Setup calls pass through without creating the state, so the record holds the method and
        // headers that were set before the first network call.
        impl.setRequestMethod(method);
    }

    @Override
    public void setRequestProperty(String key, String value) {
        impl.setRequestProperty(key, value);
    }

    @Override
    public void addRequestProperty(String key, String value) {
        impl.addRequestProperty(key, value);
    }

    @Override
    public String getRequestProperty(String key) {
        return impl.getRequestProperty(key);
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return impl.getRequestProperties();
    }

    @Override
    public void setConnectTimeout(int timeout) {
        impl.setConnectTimeout(timeout);
    }

    @Override
    public int getConnectTimeout() {
        return impl.getConnectTimeout();
    }

    @Override
    public void setReadTimeout(int timeout) {
        impl.setReadTimeout(timeout);
    }

    @Override
    public int getReadTimeout() {
        return impl.getReadTimeout();
    }

    @Override
    public void setDoInput(boolean doInput) {
        impl.setDoInput(doInput);
    }

    @Override
    public boolean getDoInput() {
        return impl.getDoInput();
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        impl.setDoOutput(doOutput);
    }

    @Override
    public boolean getDoOutput() {
        return impl.getDoOutput();
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        impl.setUseCaches(useCaches);
    }

    @Override
    public boolean getUseCaches() {
        return impl.getUseCaches();
    }

    @Override
    public void setDefaultUseCaches(boolean defaultUseCaches) {
        impl.setDefaultUseCaches(defaultUseCaches);
    }

    @Override
    public boolean getDefaultUseCaches() {
        return impl.getDefaultUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean allowUserInteraction) {
        impl.setAllowUserInteraction(allowUserInteraction);
    }

    @Override
    public boolean getAllowUserInteraction() {
        return impl.getAllowUserInteraction();
    }

    @Override
    public void setIfModifiedSince(long ifModifiedSince) {
        impl.setIfModifiedSince(ifModifiedSince);
    }

    @Override
    public long getIfModifiedSince() {
        return impl.getIfModifiedSince();
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        impl.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return impl.getInstanceFollowRedirects();
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        impl.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        impl.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        impl.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public String toString() {
        // Returns the wrapped connection's text, so logs show the wrapped connection rather than
        // the wrapper.
        return impl.toString();
    }
}
