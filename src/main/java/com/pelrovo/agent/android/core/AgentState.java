/*
 * Two states an agent can be in: started or stopped.
 */
package com.pelrovo.agent.android.core;

public enum AgentState {
    STARTED, STOPPED
}
