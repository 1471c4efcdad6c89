/*
 * Build one with builder() and the chained setters; setTime and setHttpBody return nothing, so
 * they end a chain and are called separately. makeUrl passes host, uri and the SSL flag to
 * UrlUtils.
 */
package com.pelrovo.agent.android.core.sender.http;

import com.pelrovo.agent.android.core.utils.UrlUtils;

/**
 * One upload of a module: where it goes, its JSON body and who hears the result.
 */
public class HttpBean {
    /**
     * Public and also set through setModuleName; with no getter here, readers use the field
     * directly.
     */
    public String moduleName;
    private String host;
    private String uri;
    private boolean useSsl;
    private long time;
    private String httpBody;
    private HttpBeanCallback callback;

    /**
     * Returns a new bean on each call; fields stay null, false or 0 until a setter fills them.
     */
    public static HttpBean builder() {
        return new HttpBean();
    }

    public HttpBean setModuleName(String moduleName) {
        this.moduleName = moduleName;
        return this;
    }

    public HttpBean setHost(String host) {
        this.host = host;
        return this;
    }

    public HttpBean setUri(String uri) {
        this.uri = uri;
        return this;
    }

    public HttpBean setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
        return this;
    }

    public HttpBean setCallback(HttpBeanCallback callback) {
        this.callback = callback;
        return this;
    }

    public HttpBeanCallback getCallback() {
        return callback;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setHttpBody(String httpBody) {
        this.httpBody = httpBody;
    }

    public String getHttpBody() {
        return httpBody;
    }

    /**
     * Built on each call from the current host, uri and useSsl, so changing them later changes the
     * URL too.
     */
    public String makeUrl() {
        return UrlUtils.makeUrl(host, uri, useSsl);
    }
}
