package com.pelrovo.agent.android.core.utils.logs;

/**
 * Holds the one agent log that every part of the agent writes to.
 */
public class AgentLogManager {

    /**
     * Created when the class loads, so every caller shares this one instance and its level.
     */
    private static final AgentLog agentLog = new AgentLog();

    public static AgentLog getAgentLog() {
        return agentLog;
    }
}
