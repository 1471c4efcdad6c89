/*
 * Registers the agent health module. init fills in its descriptive metadata and records this
 * object as the shared instance, start launches the health collector for it, and enable reports
 * false only when the status is Stop.
 */
package com.pelrovo.agent.android.module.health;

import com.pelrovo.agent.android.core.BaseModule;
import com.pelrovo.agent.android.core.ModuleStatus;

public class HealthModule extends BaseModule {
    static HealthModule instance;

    public static HealthModule getInstance() {
        return instance;
    }

    @Override
    public void init() {
        this.id = "com.pelrovo.agent.android.module.analysis";
        this.author = "Acme";
        this.name = "AgentHealth";
        this.createTime = "20151020";
        this.description = "agent health";
        // getInstance returns null until this runs, and enable relies on it.
        instance = this;
    }


    @Override
    public void start() {
        super.start();
        // The collector is given this module before it starts collecting.
        HealthCollector.getHealthCollector().init(this);
        HealthCollector.getHealthCollector().startCollector();
    }

    @Override
    public boolean enable() {
        if (HealthModule.getInstance().getStatus() == ModuleStatus.Stop) return false;
        return true;
    }
}
