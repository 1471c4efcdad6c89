/*
 * Creates plugin modules by reflection from a list of class names, keeps them in a static map and
 * starts them. start() reads the names from ModuleConfig, clears the map and passes each name to
 * registerModule. registerModule goes through loadClass, a no-argument instance, a valid() check,
 * a map put and then the module's start(). getModuleInstance looks modules up by the same class
 * name.
 */
package com.pelrovo.agent.android.core;

import android.text.TextUtils;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;
import com.pelrovo.agent.android.module.health.HealthCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ModuleRegistry {

    /**
     * Keyed by class name, not by the module's id field, and static, so every caller shares one
     * map.
     */
    static HashMap<String, BaseModule> modules = new HashMap<String, BaseModule>();

    // 在类初始化的时候直接创建实例
    private static final ModuleRegistry instance = new ModuleRegistry();

    private ModuleRegistry() {
    }

    public static ModuleRegistry getInstance() {
        return instance;
    }

    /**
     * Register one specified plugin; if start is true, the module's start()
     * method is executed.
     */
    private boolean registerModule(String className, boolean start) {
        BaseModule plugin = null;
        Class theClass = loadClass(className);
        if (theClass != null) {
            try {
                // newInstance needs an accessible no-argument constructor; building the module
                // also runs its init().
                plugin = (BaseModule) theClass.newInstance();
                if (!plugin.valid()) {
                    AgentLogManager.getAgentLog().debug(
                            "error plugin model,can't register ! ");
                    return false;
                }

                // register plugin make it be available;
                modules.put(className, plugin);
                // The module is already in the map when its start() runs, so getModuleInstance can
                // find it from inside start().
                if (start)
                    plugin.start();
                return true;

            } catch (InstantiationException e) {
                AgentLogManager
                        .getAgentLog()
                        .debug("error occured while model init exception InstantiationException  ,can't register ,id= "
                                + className + ",msg=" + e.getMessage());
                return false;
            } catch (IllegalAccessException e) {
                AgentLogManager
                        .getAgentLog()
                        .debug("error occured while model init exception IllegalAccessException ,can't register ,id= "
                                + className + ",msg=" + e.getMessage());
                return false;
            }

        }
        return false;
    }

    public boolean start() {

        ArrayList<String> moduleIds = ModuleConfig.getModuleIds();

        // When nothing is configured, it returns before the clear, so modules registered earlier
        // stay in the map.
        if (moduleIds == null || moduleIds.size() == 0) {
            AgentLogManager.getAgentLog().debug(
                    "there is no module found in configure file ! ");
            return false;
        }
        // Earlier instances are dropped without their stop() being called.
        ModuleRegistry.modules.clear();

        for (int i = 0; i < moduleIds.size(); i++) {
            // The per-module result is ignored, so one failed name does not block the others, and
            // start() still returns true.
            registerModule(moduleIds.get(i), true);
        }

        return true;
    }

    /**
     * @return the class of the plugin classname
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Class loadClass(String classID) {
        Class theClass = null;
        try {
            // A null or empty name returns null without calling Class.forName.
            if (TextUtils.isEmpty(classID)) {
                AgentLogManager.getAgentLog().debug(
                        " class id is null ,will not execute classForName method  ");
                return theClass;
            }
            theClass = Class.forName(classID);

        } catch (ClassNotFoundException e) {
            // A missing class is reported and null is returned, which makes registerModule return
            // false.
            HealthCollector.error(e, "");
        }
        return theClass;
    }

    // Get one plugin instance,return null if not exist in current container!
    public static BaseModule getModuleInstance(String moduleId) {

        if (modules == null || moduleId == null) {
            AgentLogManager.getAgentLog().debug(" plugins or moduleId  is null ");
            return null;
        }
        // Compares each key by equals and returns the first match, or null when no key matches.
        for (Map.Entry<String, BaseModule> entry : modules.entrySet()) {
            if (moduleId.equals(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;

    }

    /**
     * get all module ids (class names of the modules to register).
     */
    public static ArrayList<String> getModuleIds() {
        // Builds a new list on each call, with four class names in a fixed order.
        ArrayList<String> moduleIds = new ArrayList<String>();
        // 分析数据模块
        moduleIds.add("com.pelrovo.agent.android.module.analysis.PelroVoAnalysis");
        // 性能检测分析模块
        moduleIds.add("com.pelrovo.agent.android.module.health.d");
        // anr检测模块
        moduleIds.add("com.pelrovo.agent.android.module.anr.e");
        moduleIds.add("com.blueware.agent.android.BlueWare");
        return moduleIds;
    }

}
