/*
 * Keeps one process-wide, bounded FIFO list of socket records that SocketRecord appends to and
 * that the exporter reads and empties. Adds and clears synchronize on the public static lock, and
 * the exporter takes the same lock while reading, so a snapshot sees a consistent list.
 */
package com.blueware.agent.android.instrumentation.socket;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import java.util.LinkedList;

public class SocketDataCache {
    /**
     * A drop happens only when size exceeds this, so the list holds up to 101 entries; from then
     * on the oldest is removed before each add.
     */
    private static final int MAX_SIZE = 100;

    private LinkedList<SocketModelData> socketModelDatas = new LinkedList<>();

    /**
     * Public so the exporter can hold the same monitor while it iterates and clears the list.
     */
    public static final Object socketDataCacheLock = new Object();

    private static final SocketDataCache INSTANCE = new SocketDataCache();

    private SocketDataCache() {
    }

    public static SocketDataCache getInstance() {
        return INSTANCE;
    }

    /**
     * Returns false for null without touching the list. Otherwise it evicts the head, which is the
     * oldest entry, when the list is over the cap. It then appends at the tail and returns the
     * result of add, which is true for a LinkedList.
     */
    public boolean addNewSocketModelData(SocketModelData socModelData) {
        if (socModelData == null) {
            return false;
        }

        synchronized (socketDataCacheLock) {
            if(socketModelDatas.size()>MAX_SIZE)
                socketModelDatas.remove();

            AgentLogManager.getAgentLog().debug("Socket has alreadly added...");
            return socketModelDatas.add(socModelData);
        }
    }

    public boolean isEmpty() {
        return (socketModelDatas.size() == 0);
    }

    public void clearSocketDataCache() {
        synchronized (socketDataCacheLock) {
            socketModelDatas.clear();
            AgentLogManager.getAgentLog().debug("Socket has alreadly clear...");
        }
    }

    public LinkedList<SocketModelData> getSocketModelDatas(){
        return socketModelDatas;
    }

    public void setSocketModelDatas(LinkedList<SocketModelData> socketModelDatas) {
        this.socketModelDatas = socketModelDatas;
    }
}
