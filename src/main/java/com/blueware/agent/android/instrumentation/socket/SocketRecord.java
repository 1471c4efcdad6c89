/*
 * Mutable, per-call holder of one timed socket operation, filled by setters and then frozen into a
 * SocketModelData. Each toSocketModeData call builds a new SocketModelData from the current field
 * values, keeps it, and appends it to the shared SocketDataCache. Calling it twice therefore
 * caches two entries.
 */
package com.blueware.agent.android.instrumentation.socket;

import com.pelrovo.agent.android.core.utils.logs.AgentLog;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;
import com.blueware.agent.android.tracing.TraceMachine;

import java.util.UUID;

public final class SocketRecord {

    private UUID uuid;

    private static final AgentLog LOG = AgentLogManager.getAgentLog();

    private long startTime;

    private long endTime;

    private String url;

    private String ip;

    private int method;

    private int port;

    private int timeout;

    private String errorType;

    private int length;

    private String wanType = "unknown";

    //错误消息
    private String errorMsg;

    private boolean connect;

    //String（固定为”socket项）
    private String type;
    //异常堆栈
    private String stack;

    /**
     * Latest snapshot produced by toSocketModeData, replaced on each call.
     */
    private SocketModelData socketModelData;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * Only the type is set here. Every other field except wanType starts at its Java default (0,
     * false or null) until the setters run.
     */
    public SocketRecord(String type) {
        this.type = type;
    }

    public static AgentLog getLog() {
        return LOG;
    }


    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public long getStarTime() {
        return startTime;
    }

    public void setStarTime(long starTime) {
        this.startTime = starTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getWanType() {
        return wanType;
    }

    /**
     * Besides storing the value, publishes it through TraceMachine as the "wan_type" parameter of
     * the current trace.
     */
    public void setWanType(String wanType) {
        this.wanType = wanType;

        TraceMachine.setCurrentTraceParam("wan_type", wanType);
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    /**
     * Same as toSocketModeData, so it also adds an entry to the cache.
     */
    public SocketModelData end() {
        return toSocketModeData();
    }

    public SocketModelData toSocketModeData() {

        // Fields never set go in as their defaults. For example, timeout is 0 for a record from
        // the no-timeout connect, and url, ip and port stay null, null and 0 when the socket had
        // no peer address.
        socketModelData = new SocketModelData(this.startTime, this.endTime, this.url, this.ip,
                this.method, this.errorType, this.errorMsg, this.connect,
                this.port, this.timeout, this.type, this.stack, this.uuid, this.length);

        // The cache ignores a null here, but this snapshot is always freshly built, so it is
        // always added, evicting the oldest entry if the list is full.
        SocketDataCache.getInstance().addNewSocketModelData(this.socketModelData);

        return socketModelData;
    }


}
