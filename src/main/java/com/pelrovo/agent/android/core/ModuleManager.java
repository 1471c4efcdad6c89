/*
 * Holds one process-wide map of AgentModule instances, keyed by the class name each was loaded
 * from. start takes the id list from ModuleRegistry and clears the map. For each id it loads the
 * class by name and builds it through its no-arg constructor, which runs the module's init. A
 * module is kept only if valid() holds, and it is then started. getModuleInstance later returns a
 * registered module by id.
 */
package com.pelrovo.agent.android.core;

import android.text.TextUtils;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * 模块实例管理器
 */
public class ModuleManager {

    private static final ModuleManager instance = new ModuleManager();

    /**
     * 模块实例
     */
    static HashMap<String, AgentModule> modules = new HashMap<String, AgentModule>();

    private ModuleManager() {

    }

    /**
     * 单例
     */
    public static ModuleManager getInstance() {
        return instance;
    }

    /**
     * 注册模块默认启动，加入集合
     */
    private boolean registerModule(String id, boolean autoStart) {

        // The id is used as a fully qualified class name. loadClass returns null both for an empty
        // id and for a class it cannot find.
        Class<?> clazz = loadClass(id);
        if (clazz != null) {
            AgentModule module;
            try {
                // Needs an accessible no-arg constructor. AgentModule's constructor calls init
                // here, so appToken must be set by the time valid() runs.
                module = (AgentModule) clazz.newInstance();
                // Invalid modules are dropped before the put, so they are never started or
                // returned by getModuleInstance.
                if (!module.valid()) {
                    AgentLogManager.getAgentLog().debug("error plugin model,can't register ! ");
                    return false;
                }
                // If the same id appears twice in the list, the second instance replaces the first
                // in the map, and both have been started.
                modules.put(id, module);
                if (autoStart) {
                    // start runs after the put, so the module can already be found by id while its
                    // start is running.
                    module.start();
                }

            } catch (InstantiationException e) {
                AgentLogManager.getAgentLog().debug(
                        "error occured while model init exception InstantiationException  ,can't register ,"
                                + "id= " + id + ",msg=" + e.getMessage());
                return false;
            } catch (IllegalAccessException e) {
                AgentLogManager.getAgentLog().debug(
                        "error occured while model init exception IllegalAccessException ,can't register ,"
                                + "id= " + id + ",msg=" + e.getMessage());
                return false;
            }
            AgentLogManager.getAgentLog().debug( " module with id :" + id + " registered ! ");
            return true;
        } else {
            return false;
        }

    }

    /**
     * 启动模块，并加入到集合
     */
    public boolean start() {
        ArrayList<String> moduleIds = ModuleRegistry.getModuleIds();
        // Returning here, before clear, leaves any previously registered modules in the map.
        if (moduleIds == null || moduleIds.size() == 0) {
            AgentLogManager.getAgentLog().debug("there is no module found in configure file ! ");
            return false;
        }
        // init every module
        modules.clear();
        for (int i = 0; i < moduleIds.size(); i++) {
            // registerModule's result is ignored, so start returns true for any non-empty list,
            // even if no module registered.
            registerModule(moduleIds.get(i), true);
        }
        return true;
    }

    /**
     * 加载类
     */
    private static Class<?> loadClass(String id) {
        Class<?> clazz = null;
        try {
            if (TextUtils.isEmpty(id)) {
                AgentLogManager.getAgentLog().debug(" class id is null ,will not execute classForName method  ");
                return clazz;
            }
            // Class.forName also runs the loaded class's static initializers.
            clazz = Class.forName(id);
        } catch (ClassNotFoundException e) {
            // The missing class is only logged. The null that follows makes registerModule report
            // failure.
            AgentLogManager.getAgentLog().error("" + e.getMessage(), e);
        }
        return clazz;
    }

    public static AgentModule getModuleInstance(String moduleId) {
        AgentModule module = null;
        if (modules == null || moduleId == null) {
            AgentLogManager.getAgentLog().debug(" plugins or moduleId  is null ");
            return module;
        }
        // Returns null when no key equals moduleId.
        Iterator<Entry<String, AgentModule>> iter = modules.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, AgentModule> entry = iter.next();
            if (moduleId.equals(entry.getKey())) {
                module = entry.getValue();
                break;
            }
        }
        return module;

    }
}
