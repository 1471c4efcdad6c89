package com.pelrovo.agent.android.module.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.utils.DeviceUtils;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;
import com.pelrovo.agent.android.module.health.HealthCollector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * anr采集器.
 * 
 */
public class AnrCollector {
	private Handler handler;
	private Context context;
	private AnrHarvestData harvestData;
	// 上次采集的时间
	private long lastCollectTime = 0;
	private int collectCount = 0;
	// 文件观察者
	private FileObserver traceObserver;

	public AnrCollector(Looper looper, AnrHarvestData anrHarvestData) {
		handler = new Handler(looper);
		context = PelroVoAgent.getContext();
		harvestData = anrHarvestData;
	}

	// 开启anr 数据收集任务
	public void collect() {
		// The monitor is started on the worker looper so its blocking sleep does not hold up the
		// caller's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// 开启trace文件监控
				startTraceMonitor();
			}
		});
	}

	/**
	 * 通过文件监控的方式判断anr
	 */
	private void startTraceMonitor() {
		try {
			// Repeated calls do nothing once an observer exists, so only one watcher is ever
			// attached.
			if (traceObserver != null)
				return;
			AgentLogManager.getAgentLog().info("module anr startAnrMonitor method  anrTrace begin ");
			// Only CLOSE_WRITE is watched, so an event fires once a trace file has been fully
			// written.
			traceObserver = new TraceFileObserver(this, AnrConstants.ANR_TRACE_PATH, FileObserver.CLOSE_WRITE);
			traceObserver.startWatching();
			AgentLogManager.getAgentLog().debug("module anr already started the fileObserver.");
			// The sleep keeps the handler thread busy after the watcher starts; an interrupt lands
			// in the catch below and only logs.
			Thread.sleep(820130816);
		} catch (Exception e) {
			AgentLogManager.getAgentLog().error("" + e.getMessage(), e);
		}
	}

	/**
	 * 保存anr事件数据,并立即发送
	 * 
	 * @param anrData
	 */
	private void saveAnrData(AnrData anrData) {

		// Records missing a required text field are logged and dropped instead of being added.
		if (anrData.isFieldValidate()) {
			harvestData.add(anrData);
			AgentLogManager.getAgentLog().debug("module anr anrHarvestData size : " + harvestData.getDataList().size());
			AgentLogManager.getAgentLog().debug("module anr already collected anr information.");
			// Each valid ANR triggers an immediate send instead of waiting for the next harvest
			// cycle, through AnrReporter when ModuleRegistry started anr.d.
			if (d.getInstance() != null) {
				AnrReporter.getInstance().sendAnrData();
			} else {
				AnrModule.getInstance().sendNow();
			}
		} else {
			AgentLogManager.getAgentLog().error("module anr AnrCollector startAnrMonitor method anr data is not valid ");
		}
	}

	private List<ActivityManager.ProcessErrorStateInfo> scanProcessErrorStates() {
		AgentLogManager.getAgentLog().debug("module anr in scanProcessStateErrorInfo : already begin scan ProcessErrorState");
		List<ActivityManager.ProcessErrorStateInfo> anrInfo = null;
		if (context != null) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			long startBegin = System.currentTimeMillis();
			// The trace file is written before the system lists the process in error state, so it
			// asks again until it gets a list or 10 s have passed since startBegin.
			while (anrInfo == null && System.currentTimeMillis() - startBegin < 10000) {
				anrInfo = am.getProcessesInErrorState();
			}
		} else {
			AgentLogManager.getAgentLog().debug("module anr in startAnrMonitor context is null so can't get anr information normally");
		}
		return anrInfo;
	}

	private void readTraceFile(String path, AnrData anrData) {
		// 读取Anr trace文件
		try {
			File file = new File(AnrConstants.ANR_TRACE_PATH + path);
			BufferedReader buffer = new BufferedReader(new FileReader(file));
			String line = null;
			ArrayList<String> list = new ArrayList<String>();
			while ((line = buffer.readLine()) != null) {
				list.add(line);
			}
			buffer.close();
			parseStackTrace(anrData, list);
		} catch (Exception e) {
			AgentLogManager.getAgentLog().error(
					"module anr AnrCollector startAnrMonitor method  获取AnrTrace文件的信息  exception ", e);
			HealthCollector.getHealthCollector().addExecption(e,
					" module anr AnrCollector startAnrMonitor 获取AnrTrace文件的信息  exception ");
		}
	}

	/**
	 * 从trace文件的各行中解析出 main 线程的堆栈
	 */
	private void parseStackTrace(AnrData anrData, ArrayList<String> list) {
		boolean start = false;
		// A main thread header line starts with "main" in double quotes followed by a space, for
		// example "main" prio=5 tid=1 Native.
		Pattern pattern = Pattern.compile("^\"main\" .*$");
		int lineNum = 0;
		StringBuffer mainThreadStackBuffer = null;
		boolean isFirst = true;
		for (String line : list) {

			if (!start) {
				// 找到 main 线程开始的地方
				Matcher matcher = pattern.matcher(line);
				if (matcher.matches()) {
					start = true;
					mainThreadStackBuffer = new StringBuffer();
					AgentLogManager.getAgentLog().debug("module anr in getAnrStackTrace line1 =" + line);
					mainThreadStackBuffer.append(line).append("\n");
				}
			} else {
				// The first empty line after the header ends the main thread block; later
				// non-empty lines are still appended to the buffer.
				if (!"".equals(line)) { // 如果读入的一行为空说明 main 线程的堆栈结束了
					mainThreadStackBuffer.append(line).append("\n");
				} else {
					if (isFirst) {
						isFirst = false;
						// The stack keeps text from the first "at " onward, dropping header and
						// state lines; if no "at " is found, indexOf returns -1 and substring
						// throws.
						anrData.setStackTrace(mainThreadStackBuffer.toString().substring(mainThreadStackBuffer.toString().indexOf("at ")));
					}
				}
			}
			// Scanning stops once more than 201 lines have been read, even when main has not
			// ended.
			if (lineNum++ > 200) {
				break;
			}
		}
		// If no main header matched, the buffer is still null here and this throws, which
		// readTraceFile catches and logs.
		anrData.setTrace(mainThreadStackBuffer.toString().trim());
	}

	/**
	 * 填充anr的基本信息及设备相关信息
	 * 
	 * @param anrInfo
	 * @param anrData
	 */
	private void fillErrorInfo(ActivityManager.ProcessErrorStateInfo anrInfo, AnrData anrData) {
		anrData.setDescribe(anrInfo.shortMsg);
		anrData.setOccurPackage(anrInfo.processName);
		anrData.setOccurLocation(anrInfo.tag);
		anrData.setMessage(anrInfo.longMsg);
		anrData.setTimestamp(System.currentTimeMillis());
		anrData.setRoot(DeviceUtils.isDeviceRooted());
		anrData.setSdcardAvai(DeviceStats.getSDAvailableSize());
		anrData.setSdcardTotal(DeviceStats.getSDTatalSize());
		anrData.setFreeSpace(DeviceStats.getRomAvailableSize());
		anrData.setTotalSpace(DeviceStats.getRomTotalSize());
		anrData.setFreeMemory(DeviceStats.getFreeMemory());
		anrData.setTotalMemory(DeviceStats.getTotalMemory());

		AgentLogManager.getAgentLog().debug("module anr already collect ProcessStateError.");
	}

	/**
	 * 获取所有线程的堆栈信息
	 */
	public String getOtherThreadStackTrace() {
		// This snapshots threads of the current app process, not the process named in the trace
		// file.
		Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
		StringBuilder sb = new StringBuilder();

		if (map != null) {
			for (Map.Entry<Thread, StackTraceElement[]> entry : map.entrySet()) {
				if (entry.getValue() == null || entry.getValue().length == 0)
					continue;
				sb.append("#Thread" + entry.getKey().getId() + "\n");
				for (StackTraceElement e : entry.getValue()) {
					// The limit is checked before each frame, so output can pass 20000 characters
					// by one frame plus the notice; the break only leaves the current thread.
					if (sb.length() >= 20000) {
						sb.append("\n[Stack over limit size:20000,has been cutted!]");
						break;
					}
					sb.append(e.toString()).append("\n");
				}
			}
		}
		AgentLogManager.getAgentLog().error("module anr already collected otherStateInfo");
		return sb.toString();
	}

	// ************************************Accessor Methods**********************************************//

	/**
	 * Accessor to the private method startTraceMonitor
	 * 
	 * @param collector
	 */
	static void startMonitor(AnrCollector collector) {
		collector.startTraceMonitor();
	}

	/**
	 * Accessor for {@link TraceFileObserver} to the private method:
	 * 扫描ActivityManager中的进程错误状态信息
	 * 
	 * @param collector
	 * @return 错误进程状态列表
	 */
	static List<ActivityManager.ProcessErrorStateInfo> scanErrorStates(AnrCollector collector) {
		return collector.scanProcessErrorStates();
	}

	/**
	 * Accessor for {@link TraceFileObserver} to the private method:
	 * 填充anr的基本信息 除了trace，other,threads等信息
	 * 
	 * @param collector
	 * @param errorInfo
	 * @param anrData
	 */
	static void fillErrorInfo(AnrCollector collector, ActivityManager.ProcessErrorStateInfo errorInfo, AnrData anrData) {
		collector.fillErrorInfo(errorInfo, anrData);
	}

	/**
	 * Accessor for {@link TraceFileObserver} to the private method:
	 * 读取指定的trace文件，填充Anr数据的trace字段
	 * 
	 * @param collector
	 * @param fileName
	 * @param anrData
	 */
	static void readTraceFile(AnrCollector collector, String fileName, AnrData anrData) {
		collector.readTraceFile(fileName, anrData);
	}

	/**
	 * Accessor for {@link TraceFileObserver} to the private field lastCollectTime
	 * 
	 * @param collector
	 */
	static long getLastCollectTime(AnrCollector collector) {
		return collector.lastCollectTime;
	}

	/**
	 * Accessor for {@link TraceFileObserver} to the private field lastCollectTime
	 * 
	 * @param collector
	 */
	static long setLastCollectTime(AnrCollector collector, long currentTime) {
		collector.lastCollectTime = currentTime;
		return collector.lastCollectTime;
	}

	/**
	 * Accessor for {@link TraceFileObserver} to the private method saveAnrData
	 * 
	 * @param collector
	 */
	static void saveAnrData(AnrCollector collector, AnrData anrData) {
		collector.saveAnrData(anrData);
	}

}
