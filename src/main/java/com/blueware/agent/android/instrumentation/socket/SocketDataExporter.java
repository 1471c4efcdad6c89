/*
 * Turns the cached socket records into a Gson JsonArray, either as a plain snapshot or as a
 * snapshot followed by clearing the cache. Both read the list under the cache's shared lock, the
 * same monitor that adds use.
 */
package com.blueware.agent.android.instrumentation.socket;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;
import com.google.gson.JsonArray;

public class SocketDataExporter {
    private static SocketDataExporter INSTANCE = new SocketDataExporter();

    private SocketDataExporter() {
    }

    public static SocketDataExporter getInstance() {
        return INSTANCE;
    }

    /**
     * An empty cache yields an empty array without taking the lock. Otherwise each record's JSON
     * is added in list order, oldest first.
     */
    public JsonArray asJsonArray() {
        JsonArray socketRelations = new JsonArray();
        SocketDataCache socketCache = SocketDataCache.getInstance();


        if (!socketCache.isEmpty()) {
            AgentLogManager.getAgentLog().debug("Socket Relations: Socket is not empty");
            synchronized (SocketDataCache.socketDataCacheLock) {
                for (SocketModelData socketModelData : socketCache.getSocketModelDatas()) {
                    socketRelations.add(socketModelData.asJsonObject());
                }
            }
        }
        return socketRelations;
    }

    /**
     * Snapshot and clear hold the cache lock together, so no record is cleared without being
     * exported.
     */
    public JsonArray clearSocketDatas() {
        synchronized (SocketDataCache.socketDataCacheLock) {
            // Taking the lock again inside asJsonArray is allowed because Java monitors are
            // reentrant.
            JsonArray socketRelationsData = asJsonArray();
            SocketDataCache.getInstance().clearSocketDataCache();
            return socketRelationsData;
        }
    }
}
