package com.pelrovo.agent.android;

import android.content.Context;

import com.pelrovo.agent.android.core.AgentConfiguration;
import com.pelrovo.agent.android.core.ModuleManager;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

/**
 * The agent's start: the host application calls
 * {@code PelroVoAgent.withApplicationToken(token).start(context)} once, from its Application.
 */
public class PelroVoAgent {

    /**
     * Also logs every internal error that the health module records.
     */
    public static boolean DEBUG = false;
    /**
     * While set, start does nothing and no module records data.
     */
    public static boolean disableAgent = false;
    public static boolean isSaaS = true;
    public static AgentConfiguration agentConfiguration;

    private static Context context;

    private final AgentConfiguration configuration;

    private PelroVoAgent(String applicationToken) {
        configuration = new AgentConfiguration();
        configuration.setApplicationToken(applicationToken);
    }

    public static PelroVoAgent withApplicationToken(String applicationToken) {
        return new PelroVoAgent(applicationToken);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Keeps the application context and the configuration, then registers and starts the modules.
     */
    public void start(Context context) {
        if (disableAgent) {
            AgentLogManager.getAgentLog().info("agent is disabled, will not start");
            return;
        }
        PelroVoAgent.context = context.getApplicationContext();
        agentConfiguration = configuration;
        ModuleManager.getInstance().start();
    }
}
