/*
 * Replaces OkHttp 2 call sites with monitored versions: request building, call creation, response
 * building and URL connections. Each method checks AgentSwitches.SWITCH_HTTP first and returns the
 * plain library result when it is off. Requests get the cross-process header through
 * OkHttp2RequestBuilder. Calls are wrapped in OkHttp2CallWrapper only when the client has no
 * interceptors method; otherwise OkHttp2Interceptor does the monitoring.
 */
package com.blueware.agent.android.instrumentation.okhttp2;

import com.blueware.agent.android.instrumentation.ReplaceCallSite;
import com.blueware.agent.android.instrumentation.HttpUrlConnectionWrapper;
import com.pelrovo.agent.android.core.utils.logs.AgentLog;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;
import com.pelrovo.agent.android.core.utils.AgentSwitches;
import com.pelrovo.agent.android.module.health.HealthCollector;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

public class OkHttp2Instrumentation {

    private static final AgentLog log = AgentLogManager.getAgentLog();

    @ReplaceCallSite
    public static Request build(Request.Builder builder) {
        if (!AgentSwitches.SWITCH_HTTP) {
            return builder.build();
        }

        return new OkHttp2RequestBuilder(builder).build();
    }

    @ReplaceCallSite
    public static Call newCall(OkHttpClient client, Request request) {
        // The library call is made before the switch check, so with the switch off the caller gets
        // exactly the unwrapped call.
        Call call = client.newCall(request);

        // HTTP监控开关关闭时直接返回原call
        if (!AgentSwitches.SWITCH_HTTP) {
            return call;
        }

        // 是否由Interceptor进行监控
        boolean isInterceptorsUsed = false;
        try {
            // getMethod throws NoSuchMethodException when the method does not exist, so reaching
            // the next line means it was found. The throw goes to the catch and leaves the flag
            // false, which selects the wrapper.
            Method interceptors_method = OkHttpClient.class.getMethod("interceptors");
            if (interceptors_method != null) {
                isInterceptorsUsed = true;
            }
        } catch (Throwable e) {
            HealthCollector.error(e, "");
        }


        if (!isInterceptorsUsed) {
            // 由拦截器拦截的HTTP请求由拦截器进行监控
            // 当拦截器没有拦截HTTP请求的时候或由于别的原因未加载拦截器时，通过修改call的方式，对HTTP进行监控。

            call = new OkHttp2CallWrapper(client, request, call);
        }
        return call;
    }

    @ReplaceCallSite
    public static Response.Builder body(Response.Builder builder, ResponseBody body) {
        if (!AgentSwitches.SWITCH_HTTP) {
            return (builder.body(body));
        }
        return new OkHttp2ResponseBuilder(builder).body(body);
    }

    @ReplaceCallSite
    public static Response.Builder newBuilder(Response.Builder builder) {
        if (!AgentSwitches.SWITCH_HTTP) {
            return (builder);
        }
        return new OkHttp2ResponseBuilder(builder);
    }

    @ReplaceCallSite
    public static HttpURLConnection open(OkUrlFactory urlFactory, URL url) {
        if (!AgentSwitches.SWITCH_HTTP) {
            return (urlFactory.open(url));
        }
        return new HttpUrlConnectionWrapper(urlFactory.open(url));
    }
}
