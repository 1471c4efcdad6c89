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
     * Builds one JSON object per cached record in insertion order; an empty cache yields an empty
     * array.
     */
    public JsonArray asJsonArray() {
        JsonArray socketRelations = new JsonArray();
        SocketDataCache socketCache = SocketDataCache.getInstance();


        if (!socketCache.isEmpty()) {
            AgentLogManager.getAgentLog().debug("Socket Relations: Socket is not empty");
            for (SocketModelData socketModelData : socketCache.getSocketModelDatas()) {
                socketRelations.add(socketModelData.asJsonObject());
            }
        }
        return socketRelations;
    }

    /**
     * Snapshot and clear are separate steps without a common lock, so records added in between are
     * cleared without being exported.
     */
    public JsonArray clearSocketDatas() {
        JsonArray socketRelationsData = asJsonArray();
        SocketDataCache.getInstance().clearSocketDataCache();
        return socketRelationsData;
    }
}
