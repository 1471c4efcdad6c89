/*
 * Lists the class names of the modules to register, in order, as a new list on each call.
 */
package com.pelrovo.agent.android.core;

import java.util.ArrayList;

/**
 * The entry classes that ModuleRegistry registers: BaseModules only.
 */
public class ModuleConfig {

    public static ArrayList<String> getModuleIds() {
        ArrayList<String> moduleIds = new ArrayList<String>();
        moduleIds.add(ModuleEntryNames.ANALYSIS_MODULE_ENTRY_CLASS_NAME);
        // Given as a literal, so renaming HealthModule needs this string changed too.
        moduleIds.add("com.pelrovo.agent.android.module.health.HealthModule");
        moduleIds.add(ModuleEntryNames.ONEAPMANR_MODULE_ENTRY_CLASS_NAME);
        return moduleIds;
    }
}
