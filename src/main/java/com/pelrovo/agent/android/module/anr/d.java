/*
 * Registers the ANR module with the agent and, when the ANR switch is on at start, wires up and
 * starts the AnrReporter. init fills in the module's identity and records this object as the
 * shared instance, so getInstance returns null until init has run.
 */
package com.pelrovo.agent.android.module.anr;

import com.pelrovo.agent.android.core.BaseModule;
import com.pelrovo.agent.android.core.utils.AgentSwitches;

/**
 * Entry point of Anr category.
 */
public class d extends BaseModule {

    public static d getInstance() {
        return instance;
    }

    private static d instance;

    @Override
    public void init() {
        id = "com.pelrovo.agent.android.module.anr.d";
        name = "AnrModule";
        author = "sample_dev";
        createTime = "20150915";
        description = "Application Not Responding data";
        instance = this;
    }

    @Override
    public void start() {
        super.start();
        if (enable()) {
            AnrReporter reporter = AnrReporter.getInstance();
            // Binds this module and the shared buffer, both of which startCollector relies on.
            reporter.init(this);
            reporter.startCollector();
        }
    }

    @Override
    public boolean enable() {
        return AgentSwitches.SWITCH_ANR;
    }


}
