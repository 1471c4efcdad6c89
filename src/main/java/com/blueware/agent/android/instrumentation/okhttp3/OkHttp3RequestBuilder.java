/*
 * Wraps an OkHttp 3 Request.Builder. Constructing it writes the cross-process header into the
 * wrapped builder. Each overridden method, including the HttpUrl and body-taking delete variants,
 * forwards to that builder and returns its result. OkHttp 3 builder methods return the builder
 * they were called on, so a chain continues on the wrapped builder, not on this one.
 */
package com.blueware.agent.android.instrumentation.okhttp3;

import com.blueware.agent.android.Agent;
import com.blueware.agent.android.util.StringUtils;

import java.net.URL;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

////主要对httprequest添加跨进程id
public class OkHttp3RequestBuilder extends Request.Builder {

    /**
     * Receives every forwarded call. It is set once in the constructor, and a null builder would
     * fail at the first header write.
     */
    private Request.Builder delegate;

    public OkHttp3RequestBuilder(Request.Builder builder) {
        // Must come before addCrossProcessHeader, which writes through this field.
        delegate = builder;

        // 添加跨进程Header
        addCrossProcessHeader();
    }

    @Override
    public Request.Builder url(HttpUrl url) {
        return delegate.url(url);
    }

    @Override
    public Request.Builder url(String url) {
        return delegate.url(url);
    }

    @Override
    public Request.Builder url(URL url) {
        return delegate.url(url);
    }

    @Override
    public Request.Builder header(String name, String value) {
        return delegate.header(name, value);
    }

    @Override
    public Request.Builder addHeader(String name, String value) {
        return delegate.addHeader(name, value);
    }

    @Override
    public Request.Builder removeHeader(String name) {
        return delegate.removeHeader(name);
    }

    @Override
    public Request.Builder headers(Headers headers) {
        return delegate.headers(headers);
    }

    @Override
    public Request.Builder cacheControl(CacheControl cacheControl) {
        return delegate.cacheControl(cacheControl);
    }

    @Override
    public Request.Builder get() {
        return delegate.get();
    }

    @Override
    public Request.Builder head() {
        return delegate.head();
    }

    @Override
    public Request.Builder post(RequestBody body) {
        return delegate.post(body);
    }

    @Override
    public Request.Builder delete(RequestBody body) {
        return delegate.delete(body);
    }

    @Override
    public Request.Builder delete() {
        return delegate.delete();
    }

    @Override
    public Request.Builder put(RequestBody body) {
        return delegate.put(body);
    }

    @Override
    public Request.Builder patch(RequestBody body) {
        return delegate.patch(body);
    }

    @Override
    public Request.Builder method(String method, RequestBody body) {
        return delegate.method(method, body);
    }

    @Override
    public Request.Builder tag(Object tag) {
        return delegate.tag(tag);
    }

    @Override
    public Request build() {

        // The built Request carries the header added at construction, plus any later changes made
        // through this wrapper or the wrapped builder.
        return delegate.build();
    }

    /**
     * 添加跨进程id所有HTTP请求都需要
     */
    private void addCrossProcessHeader() {
        // When no cross-process id is set, nothing is added. addHeader appends, so an existing
        // X-BlueWare-ID value stays next to the new one.
        if (Agent.getCrossProcessId() != null) {
            delegate.addHeader("X-BlueWare-ID", StringUtils
                    .getBlueWareId());
        }
    }

}
