/*
 * Three states a module can be in: started, paused or stopped.
 */
package com.pelrovo.agent.android.core;

public enum ModuleStatus {
    Start, Pause, Stop
}
