/*
 * Registers the performance module with the core agent. init sets the module's identity, start
 * launches the metric harvester and then the crash reporter, and pause and stop only log. The
 * application context comes from the core agent, so code here can reach it without holding one.
 */
package com.blueware.agent.android;

import android.content.Context;

import com.blueware.agent.android.crashes.CrashReporter;
import com.blueware.agent.android.harvest.MetricHarvester;
import com.blueware.agent.android.util.ContextConfig;
import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.AgentModule;
import com.pelrovo.agent.android.core.ModuleEntryNames;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

/**
 * The performance module: HTTP, socket and WebView measurements and crashes.
 */
public class BlueWare extends AgentModule {
    public static ContextConfig contextConfig;
    public static int lastOpenTimes;

    public static Context getApplicationContext() {
        return PelroVoAgent.getContext();
    }

    @Override
    public void init() {
        appToken = ModuleEntryNames.PERFORMANCE_MODULE_ENTRY_CLASS_NAME;
        moduleId = "BlueWare";
        displayName = "Performance data";
    }

    @Override
    public void start() {
        AgentLogManager.getAgentLog().debug("module performance started ... ");
        // CrashReporter.initialize returns at once for a null context, so crash reporting only
        // starts if the core agent already holds its context when start runs.
        MetricHarvester.getInstance().start();
        CrashReporter.initialize(getApplicationContext());
    }

    @Override
    public void pause() {
        AgentLogManager.getAgentLog().debug("module performance pause ... ");
    }

    @Override
    public void stop() {
        AgentLogManager.getAgentLog().debug("module performance stop ... ");
    }
}
