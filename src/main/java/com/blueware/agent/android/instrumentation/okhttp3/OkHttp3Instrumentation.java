/*
 * Supplies OkHttp 3 requests and clients for replaced call sites. Requests get the cross-process
 * header through OkHttp3RequestBuilder, and clients or client builders get an OkHttp3Interceptor
 * when AgentSwitches.SWITCH_HTTP is on. With the switch off, each method returns what the library
 * would have made with no agent code.
 */
package com.blueware.agent.android.instrumentation.okhttp3;

import com.blueware.agent.android.instrumentation.ReplaceCallSite;
import com.pelrovo.agent.android.core.utils.logs.AgentLog;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;
import com.pelrovo.agent.android.core.utils.AgentSwitches;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttp3Instrumentation {

    private static final AgentLog log = AgentLogManager.getAgentLog();
    private static final String TAG = "okhttp3instrumentation";

    @ReplaceCallSite
    public static Request build(Request.Builder builder) {
        if (!AgentSwitches.SWITCH_HTTP) {
            return builder.build();
        }

        return new OkHttp3RequestBuilder(builder).build();
    }

    @ReplaceCallSite
    public static OkHttpClient init(){

        if (!AgentSwitches.SWITCH_HTTP) {
            return new OkHttpClient.Builder().build();
        }

        // addInterceptor registers an application interceptor, which OkHttp 3 runs once per call,
        // outside its own redirects and retries.
        return new OkHttpClient.Builder().addInterceptor(new OkHttp3Interceptor()).build();
    }


    public static OkHttpClient.Builder newBuilder(){

        if (!AgentSwitches.SWITCH_HTTP) {
            return new OkHttpClient.Builder();
        }

        return new OkHttpClient.Builder().addInterceptor(new OkHttp3Interceptor());
    }

}
