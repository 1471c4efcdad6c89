/*
 * Wraps an OkHttp 2 Request.Builder. Creating the wrapper adds the cross-process header, and each
 * overridden builder call is then forwarded to the wrapped builder. Each override returns what the
 * delegate returns, and OkHttp builders return themselves. As a result, calls chained after the
 * first one go straight to the wrapped builder, not to this wrapper.
 */
package com.blueware.agent.android.instrumentation.okhttp2;

import com.blueware.agent.android.Agent;
import com.blueware.agent.android.util.StringUtils;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.net.URL;

////主要对httprequest添加跨进程id
public class OkHttp2RequestBuilder extends Request.Builder {

    /**
     * Holds all request state for this wrapper. It is set once in the constructor and must be
     * non-null, since every forwarded call goes through it.
     */
    private Request.Builder delegate;

    public OkHttp2RequestBuilder(Request.Builder builder) {
        // Assigned before addCrossProcessHeader runs, because that method writes the header into
        // the delegate.
        delegate = builder;

        // 添加跨进程Header
        addCrossProcessHeader();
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

        return delegate.build();
    }

    /**
     * 添加跨进程id所有HTTP请求都需要
     */
    private void addCrossProcessHeader() {
        // No header is added when no cross-process id is set. addHeader appends rather than
        // replaces, so a value already on the builder is kept alongside the new one.
        if (Agent.getCrossProcessId() != null) {
            delegate.addHeader("X-BlueWare-ID", StringUtils
                    .getBlueWareId());
        }
    }

}
