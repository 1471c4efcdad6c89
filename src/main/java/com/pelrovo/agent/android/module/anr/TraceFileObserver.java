/*
 * Reacts to each file in the ANR trace folder that is closed after writing and whose name contains
 * "trace". It asks AnrCollector for the processes in error state and builds an AnrData for each
 * not-responding one from the error info, all thread stacks and the written trace file. It saves
 * at most one record per 3 s through the collector's accessors.
 */
package com.pelrovo.agent.android.module.anr;

import android.app.ActivityManager;
import android.os.FileObserver;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;
import com.pelrovo.agent.android.module.health.HealthCollector;

import java.util.List;

/**
 * 监控 /data/anr目录文件变化事件的观察者，当有变化事件发生时，尝试采集Anr事件的数据。
 * 
 */
class TraceFileObserver extends FileObserver {

	final AnrCollector collector;

	TraceFileObserver(AnrCollector collector, String path, int mask) {
		super(path, mask);
		this.collector = collector;
	}

	@Override
	public void onEvent(int event, String path) {
		if (path == null)
			return;
		String fullPath = AnrConstants.ANR_TRACE_PATH + path;
		// Events for files without "trace" in the path are ignored before the scan, which can wait
		// up to 10 s.
		if (!fullPath.contains("trace"))
			return;
		AgentLogManager.getAgentLog().debug("module anr startAnrMonitor method already find anr Exception ");
		// Null when no context is set or no process was listed in error state within 10 s.
		List<ActivityManager.ProcessErrorStateInfo> anrInfos = AnrCollector.scanErrorStates(collector);
		if (anrInfos == null)
			return;

		if (anrInfos != null && anrInfos.size() > 0) {
			AgentLogManager.getAgentLog().info("module anr anrInfos.size -->" + anrInfos.size());
			for (ActivityManager.ProcessErrorStateInfo anrInfo : anrInfos) {
				// Processes that crashed rather than hung are skipped; entries from other packages
				// are dropped later by isFieldValidate.
				if (anrInfo.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
					AgentLogManager.getAgentLog().debug("module anr begin to ge processErrorStateInfo");

					AnrData anrData = new AnrData();
					AnrCollector.fillErrorInfo(collector, anrInfo, anrData);
					anrData.setOtherThreads(collector.getOtherThreadStackTrace());
					AnrCollector.readTraceFile(collector, path, anrData);

					// lastCollectTime starts at 0, so the first ANR is saved. A second hung
					// process in the same list, or another trace event within 3000 ms, is built
					// but not saved.
					if (System.currentTimeMillis() - AnrCollector.getLastCollectTime(collector) > 3000) {
						AnrCollector.setLastCollectTime(collector, System.currentTimeMillis());
						AnrCollector.saveAnrData(collector, anrData);
					}
				}

			}
		} else {
			// Reached when the system returned an empty list; the case is also reported to the
			// health collector.
			AgentLogManager.getAgentLog().error("module anr AnrCollector startAnrMonitor method   anrInfo is null, because of syncronizing");
			HealthCollector.getHealthCollector().addExecption(new Exception("anrInfo is null, because of syncronizing"),
					" module anr AnrCollector startAnrMonitor");

		}
	}

}
