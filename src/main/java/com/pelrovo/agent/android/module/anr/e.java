/*
 * Entry module for ANR monitoring: init fills the module's descriptive fields, start launches the
 * AnrModule singleton, and pause and stop only log.
 */
package com.pelrovo.agent.android.module.anr;

import com.pelrovo.agent.android.core.AgentModule;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

/**
 * ANR模块入口.
 */
public class e extends AgentModule {
	/**
	 * Must equal this class's full name, so moving or renaming the class means changing this
	 * string too; init also stores it as appToken.
	 */
	public static final String MODULE_ENTRY_CLASS_NAME = "com.pelrovo.agent.android.module.anr.e"; // 不能重构
	public static final String ANR_VESION = "1.0-beta";

	@Override
	public void init() {

		appToken = MODULE_ENTRY_CLASS_NAME;
		moduleId = "AnrModule";
		moduleVersion = "examplecorp";
		description = "20150915";
		displayName = "Application Not Responding data";
	}

	@Override
	public void start() {
		AgentLogManager.getAgentLog().debug("module   anr started ... ");
		AnrModule.getInstance().start();
	}

	@Override
	public void pause() {
		AgentLogManager.getAgentLog().debug("module anr pause ... ");
	}

	@Override
	public void stop() {
		AgentLogManager.getAgentLog().debug("module anr stop ... ");
	}

}
