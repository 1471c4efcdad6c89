package com.pelrovo.agent.android.core;

import java.util.ArrayList;

public class ModuleRegistry {
	/**
	 * get all module ids (class names of the modules to register).
	 */
	public static ArrayList<String> getModuleIds() {
		// Modules are registered and started in this order. The classes are loaded by name, so a
		// renamed class needs its string changed here too.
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
