/*
 * Subclasses OkHttp 2's Response.Builder so it can stand wherever a builder is expected, but none
 * of its methods use the inherited state. Each setter and build() calls the same method on the
 * delegate and returns what the delegate returns. Because those setters hand back the delegate,
 * not this wrapper, any call after the first one in a chain runs on the delegate directly.
 */
package com.blueware.agent.android.instrumentation.okhttp2;

import com.squareup.okhttp.Handshake;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

/**
 * Stands in for the host's response builder: every call goes to the builder it wraps, so the
 * response it builds is the host's own.
 */
public class OkHttp2ResponseBuilder extends Response.Builder {

    /**
     * Set once by the constructor and never replaced; if it is null, every method throws
     * NullPointerException.
     */
    private Response.Builder delegate;

    public OkHttp2ResponseBuilder(Response.Builder builder) {
        delegate = builder;
    }

    @Override
    public Response.Builder request(Request request) {
        // Returns the delegate, so in builder.request(r).code(200) only request() passes through
        // this class.
        return delegate.request(request);
    }

    @Override
    public Response.Builder protocol(Protocol protocol) {
        return delegate.protocol(protocol);
    }

    @Override
    public Response.Builder code(int code) {
        return delegate.code(code);
    }

    @Override
    public Response.Builder message(String message) {
        return delegate.message(message);
    }

    @Override
    public Response.Builder handshake(Handshake handshake) {
        return delegate.handshake(handshake);
    }

    @Override
    public Response.Builder header(String name, String value) {
        return delegate.header(name, value);
    }

    @Override
    public Response.Builder addHeader(String name, String value) {
        return delegate.addHeader(name, value);
    }

    @Override
    public Response.Builder removeHeader(String name) {
        return delegate.removeHeader(name);
    }

    @Override
    public Response.Builder headers(Headers headers) {
        return delegate.headers(headers);
    }

    @Override
    public Response.Builder body(ResponseBody body) {
        return delegate.body(body);
    }

    @Override
    public Response.Builder networkResponse(Response networkResponse) {
        return delegate.networkResponse(networkResponse);
    }

    @Override
    public Response.Builder cacheResponse(Response cacheResponse) {
        return delegate.cacheResponse(cacheResponse);
    }

    @Override
    public Response.Builder priorResponse(Response priorResponse) {
        return delegate.priorResponse(priorResponse);
    }

    @Override
    public Response build() {
        // The response comes entirely from the delegate's fields, including those set on the
        // delegate directly through a chain.
        return delegate.build();
    }
}
