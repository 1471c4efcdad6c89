/*
 * Holds the fully qualified names of module entry classes as string constants.
 */
package com.pelrovo.agent.android.core;

public class ModuleEntryNames {

    // 各模块入口类的类名

    public static final String AGENTHEALTH_MODULE_ENTRY_CLASS_NAME = "com.pelrovo.agent.android.module.health.d";
    public static final String ONEAPMANR_MODULE_ENTRY_CLASS_NAME = "com.pelrovo.agent.android.module.anr.d";
    public static final String PERFORMANCE_MODULE_ENTRY_CLASS_NAME = "com.blueware.agent.android.BlueWare";
    public static final String ANALYSIS_MODULE_ENTRY_CLASS_NAME = "com.pelrovo.agent.android.module.analysis.AnalysisModule";
}
