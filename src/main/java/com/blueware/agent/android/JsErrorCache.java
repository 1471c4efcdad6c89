/*
 * Keeps at most 100 JS error records in arrival order in one shared list. The list is guarded by
 * the public static lock, and callers that read the list must also hold that lock.
 */
package com.blueware.agent.android;

import java.util.LinkedList;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

public class JsErrorCache {

    private LinkedList<JsErrorData> jsErrors = new LinkedList<JsErrorData>();

    //缓存队列允许的最大容量
    private static final int MAX_CACHE_SIZE = 100;

    public static final Object jsErrorCacheLock = new Object();

    private static final JsErrorCache instance = new JsErrorCache();

    private JsErrorCache() {
    }

    public static JsErrorCache getInstance() {
        return instance;
    }

    public boolean addNewJSErrorData(final JsErrorData jsErrorData) {
        if (null == jsErrorData) {
            return false;
        }
        synchronized (jsErrorCacheLock) {
            // When the cache is full, the oldest head entry is dropped first, so the 101st add
            // evicts the first record and the size stays at 100.
            if (jsErrors.size() >= MAX_CACHE_SIZE) {
                jsErrors.remove();
            }

            AgentLogManager.getAgentLog().debug("JS Error Relations: already add the new JS Error.");
            return jsErrors.add(jsErrorData);
        }
    }

    public boolean isEmpty() {
        return (jsErrors.size() == 0);
    }

    public void clearCache() {
        synchronized (jsErrorCacheLock) {
            jsErrors.clear();
            AgentLogManager.getAgentLog().debug("JS Error Relations: already clear the cache.");
        }
    }

    /**
     * Returns the live list, not a copy, so iterate it only while holding jsErrorCacheLock.
     */
    public LinkedList<JsErrorData> getJsErrorDatas() {
        return jsErrors;
    }
}
