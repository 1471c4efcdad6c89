/*
 * Creates an OkHttpClient in place of a plain constructor call. When HTTP monitoring is on, it
 * also appends an OkHttp2Interceptor to the client's interceptor list, found by reflection. Any
 * failure in that lookup or invocation goes to HealthCollector, and the client is still returned
 * without the interceptor.
 */
package com.blueware.agent.android.instrumentation.okhttp2;

import com.blueware.agent.android.instrumentation.ReplaceCallSite;
import com.pelrovo.agent.android.core.utils.AgentSwitches;
import com.pelrovo.agent.android.module.health.HealthCollector;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Method;
import java.util.List;

public class OkHttp2PatcherInstrumentation {
    @ReplaceCallSite
    public static OkHttpClient init(){
        OkHttpClient client = new OkHttpClient();

        if (!AgentSwitches.SWITCH_HTTP) {
            return client;
        }

        try {
            // 保证了低版本不会崩溃
            Method interceptors_method = OkHttpClient.class.getMethod("interceptors");

            if (interceptors_method != null) {
                interceptors_method.setAccessible(true);
                // OkHttp 2 returns the client's own modifiable list here, so adding to it changes
                // the client itself.
                Object interceptors_obj = interceptors_method.invoke(client);

                if (interceptors_obj != null && interceptors_obj instanceof List<?>) {
                    List<Interceptor> interceptors = (List<Interceptor>) interceptors_obj;

                    // 取到Interceptor的列表，并存入自己的拦截器
                    interceptors.add(new OkHttp2Interceptor());
                }

            }
        }catch (Throwable e){
            HealthCollector.error(e, "");
        }

        return client;
    }

}
