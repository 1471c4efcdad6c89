package com.pelrovo.agent.android;

import android.app.Application;
import android.content.Context;

import com.blueware.agent.android.util.ActivityLifecycleTracker;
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
    /**
     * Null until start runs past the disableAgent check, and getDefaultToken relies on that.
     */
    public static AgentConfiguration agentConfiguration;

    /**
     * Null until start runs, and later holds the application context, never an Activity.
     */
    private static Context context;

    private final AgentConfiguration configuration;

    private PelroVoAgent(String applicationToken) {
        configuration = new AgentConfiguration();
        configuration.setApplicationToken(applicationToken);
    }

    /**
     * Each call makes a new instance, and only one whose start runs sets the shared configuration.
     */
    public static PelroVoAgent withApplicationToken(String applicationToken) {
        return new PelroVoAgent(applicationToken);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Keeps the application context and the configuration, registers with the Application for its
     * activities' lifecycle and its UI being hidden, then registers and starts the modules.
     */
    public void start(Context context) {
        if (disableAgent) {
            AgentLogManager.getAgentLog().info("agent is disabled, will not start");
            return;
        }
        // The cast below assumes the application context is the Application itself.
        PelroVoAgent.context = context.getApplicationContext();
        agentConfiguration = configuration;
        ActivityLifecycleTracker tracker = new ActivityLifecycleTracker();
        ((Application) PelroVoAgent.context).registerActivityLifecycleCallbacks(tracker);
        PelroVoAgent.context.registerComponentCallbacks(tracker);
        // Comes after context and agentConfiguration are stored, because BeanBuffer and
        // getDefaultToken read them statically.
        ModuleManager.getInstance().start();
    }
}
