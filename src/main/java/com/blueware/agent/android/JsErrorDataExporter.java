/*
 * Turns the cached JS errors into one Gson array. It can also drain the cache under the same lock,
 * so no error slips in between the export and the clear.
 */
package com.blueware.agent.android;

import java.util.LinkedList;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;
import com.google.gson.JsonArray;

public class JsErrorDataExporter {

    private static JsErrorDataExporter instance = new JsErrorDataExporter();

    private JsErrorDataExporter() {
    }

    public static JsErrorDataExporter getInstance() {
        return instance;
    }

    public JsonArray asJsonArray() {

        JsonArray jsErrorJsonArray = new JsonArray();
        JsErrorCache jsErrorCache = JsErrorCache.getInstance();

        if (!jsErrorCache.isEmpty()) {
            AgentLogManager.getAgentLog().debug("JS Error Relations: JSErrorCache is not empty");
            LinkedList<JsErrorData> jsErrorDatas = jsErrorCache.getJsErrorDatas();
            synchronized (JsErrorCache.jsErrorCacheLock) {
                for (JsErrorData jsErrorData : jsErrorDatas) {
                    // Records whose own array is null are left out of the export.
                    if (jsErrorData.asJsonArray() != null) {
                        jsErrorJsonArray.add(jsErrorData.asJsonArray());
                    }
                }
            }
        }
        return jsErrorJsonArray;
    }

    /**
     * 返回 JSerror 信息，并清空缓存队列
     */
    public JsonArray handleData() {

        // Java monitors are reentrant, so the nested lock taken in asJsonArray and clearCache does
        // not block here. Holding the lock across both calls keeps an error added in between from
        // being lost.
        synchronized (JsErrorCache.jsErrorCacheLock) {
            JsonArray jsErrorJsonArray = asJsonArray();
            JsErrorCache.getInstance().clearCache();

            return jsErrorJsonArray;
        }
    }

}
