/*
 * Supplies one shared configuration for agent health reporting. It is created when the class loads
 * and returned by getInstance, and its init points it at the shared miHost and marks it enabled
 * and active.
 */
package com.pelrovo.agent.android.module.health;

import com.pelrovo.agent.android.core.AgentConfiguration;

public class AgentHealthConfiguration extends AgentConfiguration {
    static volatile AgentHealthConfiguration instance = new AgentHealthConfiguration();

    public static AgentHealthConfiguration getInstance() {
        if (instance == null) {
            synchronized (AgentHealthConfiguration.class){
                if (instance==null){
                    instance = new AgentHealthConfiguration();
                }
            }
        }
        return instance;
    }

    @Override
    public void init() {
        this.host = AgentConfiguration.miHost;
        this.enabled = true;
        this.active = true;
    }
}
