/*
 * Holds one ANR record: the system's error text and package, the main-thread stack parsed from the
 * trace file, the other threads' stacks, and device storage and memory figures in KB. The
 * collector fills it through setters, and isFieldValidate decides whether it is kept. wrapBean
 * turns it into the JSON that is sent and cached, and objectFromString reads that JSON back into
 * the same object.
 */
package com.pelrovo.agent.android.module.anr;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.localstore.SimpleObject;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import org.json.JSONObject;

/**
 * anr数据-bean
 * 
 */
public class AnrData extends SimpleObject {

	/** anr异常描述 **/
	private String describe;

	/** anr异常时的应用所在的包名 **/
	private String occurPackage;

	/** 主线程堆栈信息 **/
	private String stackTrace;

	/** 发生ANR异常时所在线程的位置 **/
	private String occurLocation;

	/** 其他线程堆栈信息 **/
	private String otherThreads;

	/** anr日志文件的主函数的信息 **/
	private String trace;

	/** anr异常时候的消息 ***/
	private String message;

	/** 异常日志 (安卓系统日志) **/
	private String systemLog;

	/** anr发生时的时间戳 **/
	private long timestamp;

	/** 异常是否发生在 root 的设备上 **/
	private boolean root;

	/** 可用 sd 卡空间,单位 kb ***/
	private long sdcardAvai;

	/** sd卡大小 单位 kb ***/
	private long sdcardTotal;

	/** rom 总大小 单位 kb ***/
	private long totalSpace;

	/** rom 可用空间大小 单位 kb ***/
	private long freeSpace;

	/** 总内存大小 单位 kb ***/
	private long totalMemory;

	/** 可用内存大小 单位 kb ***/
	private long freeMemory;

	public AnrData() {
		super();
	}

	/**
	 * Takes occurPackage after root, not second as the fields are declared, so positional callers
	 * must follow this parameter order.
	 */
	public AnrData(String describe, String stackTrace, String occurLocation, String otherThreads, String trace, String message, String systemLog,
			long timestamp, boolean root, String occurPackage, long sdcardAvai, long sdcardTotal, long totalSpace, long freeSpace, long totalMemory,
			long freeMemory) {
		super();
		this.describe = describe;
		this.stackTrace = stackTrace;
		this.occurLocation = occurLocation;
		this.otherThreads = otherThreads;
		this.trace = trace;
		this.message = message;
		this.systemLog = systemLog;
		this.timestamp = timestamp;
		this.root = root;
		this.occurPackage = occurPackage;
		this.sdcardAvai = sdcardAvai;
		this.sdcardTotal = sdcardTotal;
		this.totalSpace = totalSpace;
		this.freeSpace = freeSpace;
		this.totalMemory = totalMemory;
		this.freeMemory = freeMemory;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}

	public String getOccurLocation() {
		return occurLocation;
	}

	public void setOccurLocation(String occurLocation) {
		this.occurLocation = occurLocation;
	}

	public String getOtherThreads() {
		return otherThreads;
	}

	public void setOtherThreads(String otherThreads) {
		this.otherThreads = otherThreads;
	}

	public String getTrace() {
		return trace;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSystemLog() {
		return systemLog;
	}

	public void setSystemLog(String systemLog) {
		this.systemLog = systemLog;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public boolean getRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	public String getOccurPackage() {
		return occurPackage;
	}

	public void setOccurPackage(String occurPackage) {
		this.occurPackage = occurPackage;
	}

	public long getSdcardAvai() {
		return sdcardAvai;
	}

	public void setSdcardAvai(long sdcardAvai) {
		this.sdcardAvai = sdcardAvai;
	}

	public long getSdcardTotal() {
		return sdcardTotal;
	}

	public void setSdcardTotal(long sdcardTotal) {
		this.sdcardTotal = sdcardTotal;
	}

	public long getTotalSpace() {
		return totalSpace;
	}

	public void setTotalSpace(long totalSpace) {
		this.totalSpace = totalSpace;
	}

	public long getFreeSpace() {
		return freeSpace;
	}

	public void setFreeSpace(long freeSpace) {
		this.freeSpace = freeSpace;
	}

	public long getTotalMemory() {
		return totalMemory;
	}

	public void setTotalMemory(long totalMemory) {
		this.totalMemory = totalMemory;
	}

	public long getFreeMemory() {
		return freeMemory;
	}

	public void setFreeMemory(long freeMemory) {
		this.freeMemory = freeMemory;
	}

	/**
	 * 验证anr数据是否符合要求
	 */
	public boolean isFieldValidate() {

		// Only the text fields collected on every ANR are required, and the ANR must be this app's;
		// systemLog and the numeric device figures may be empty or zero and still pass.
		if (isEmptyString(describe) || isEmptyString(occurPackage)
				|| isEmptyString(stackTrace) || isEmptyString(occurLocation)
				|| isEmptyString(otherThreads) || isEmptyString(trace) || isEmptyString(message))
			return false;
		// Drops records whose process is not the host app, because the system's error list can
		// include other processes.
		if (!occurPackage.equals(PelroVoAgent.getContext().getPackageName()))
			return false;
		return true;
	}

	private boolean isEmptyString(String value) {

		boolean isEmpty = false;
		// Only null and the empty string count as empty; a value of a single space passes the
		// check.
		if (value == null || "".equals(value)) {
			isEmpty = true;
		}
		return isEmpty;
	}

	/**
	 * Writes all sixteen fields under the same keys that objectFromString reads. With org.json a
	 * null string value removes its key, so that field reads back as an empty string. A failing
	 * put is logged, and the object built so far is returned.
	 */
	@Override
	public JSONObject wrapBean() {

		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("describe", this.getDescribe());
			json.put("occurPackage", this.getOccurPackage());
			json.put("stackTrace", this.getStackTrace());
			json.put("occurLocation", this.getOccurLocation());
			json.put("otherThreads", this.getOtherThreads());
			json.put("trace", this.getTrace());
			json.put("message", this.getMessage());
			json.put("systemLog", this.getSystemLog());
			json.put("timestamp", this.getTimestamp());
			json.put("root", this.getRoot());
			json.put("sdcardAvai", this.getSdcardAvai());
			json.put("freeSpace", this.getFreeSpace());
			json.put("freeMemory", this.getFreeMemory());
			json.put("sdcardTotal", this.getSdcardTotal());
			json.put("totalSpace", this.getTotalSpace());
			json.put("totalMemory", this.getTotalMemory());
		} catch (Exception e) {
			AgentLogManager.getAgentLog().error("" + e.getMessage(), e);
		}

		return json;
	}

	/**
	 * Fills this instance rather than a new one and returns it; if the text is not valid JSON it
	 * logs and returns null. Missing keys give empty strings, zero or false, so a restored record
	 * that lacks required text fails isFieldValidate.
	 */
	@Override
	public SimpleObject objectFromString(String json) {

		AnrData data = null;
		try {
			JSONObject object = new JSONObject(json);
			this.setDescribe(object.optString("describe"));
			this.setOccurPackage(object.optString("occurPackage"));
			this.setStackTrace(object.optString("stackTrace"));
			this.setOccurLocation(object.optString("occurLocation"));
			this.setOtherThreads(object.optString("otherThreads"));
			this.setTrace(object.optString("trace"));
			this.setMessage(object.optString("message"));
			this.setSystemLog(object.optString("systemLog"));
			this.setTimestamp(object.optLong("timestamp"));
			this.setRoot(object.optBoolean("root"));
			this.setSdcardTotal(object.optLong("sdcardTotal"));
			this.setSdcardAvai(object.optLong("sdcardAvai"));
			this.setTotalSpace(object.optLong("totalSpace"));
			this.setFreeSpace(object.optLong("freeSpace"));
			this.setTotalMemory(object.optLong("totalMemory"));
			this.setFreeMemory(object.optLong("freeMemory"));

			// Reached only after every field is read, since the opt getters do not throw, so a
			// null result means the JSON parse failed.
			data = this;

		} catch (Exception e) {
			AgentLogManager.getAgentLog().error("" + e.getMessage(), e);
		}

		return data;
	}

	@Override
	public String toString() {
		return "AnrData{" + "describe='" + describe + '\'' + ", stackTrace='" + stackTrace + '\'' + ", occurLocation='" + occurLocation + '\''
				+ ", otherThreads='" + otherThreads + '\'' + ", trace='" + trace + '\'' + ", message='" + message + '\'' + ", systemLog='" + systemLog
				+ '\'' + ", timestamp=" + timestamp + ", root=" + root + ", occurPackage='" + occurPackage + '\'' + ", sdcardAvai=" + sdcardAvai
				+ ", sdcardTotal=" + sdcardTotal + ", totalSpace=" + totalSpace + ", freeSpace=" + freeSpace + ", totalMemory=" + totalMemory
				+ ", freeMemory=" + freeMemory + '}';
	}
}
