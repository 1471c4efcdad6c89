/*
 * Reads memory and storage figures for an ANR record, all in KB. Memory comes from
 * ActivityManager, with /proc/meminfo as the source below Android 4.1. Internal storage is
 * measured on the data directory and SD card figures on the external storage directory, both
 * through StatFs.
 */
package com.pelrovo.agent.android.module.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class DeviceStats {

	/**
	 * 可用内存
	 */
	public static long getFreeMemory() {
		// 获取android当前可用内存大小
		if (PelroVoAgent.getContext() == null) {
			// Without the agent's context, both memory figures are 0 rather than an error.
			return 0;
		}
		ActivityManager am = (ActivityManager) PelroVoAgent.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes, so dividing by 1024 gives KB: 2147483648 bytes gives 2097152.
		return mi.availMem / (1024);// 将获取的内存大小规格化
	}

	/**
	 * 总内存
	 */
	public static long getTotalMemory() {
		if (PelroVoAgent.getContext() == null) {
			return 0;
		}
		ActivityManager am = (ActivityManager) PelroVoAgent.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		long mTotal;
		// 大于或等于Android 4.1 才能使用此方式
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			mTotal = mi.totalMem / 1024;
		} else {
			mTotal = readTotalMemoryFromProc();
		}
		return mTotal;
	}

	/**
	 * 从Linux系统获取总的系统内存
	 */
	private static long readTotalMemoryFromProc() {
		String meminfoPath = "/proc/meminfo";// 系统内存信息文件
		long totalM = 0;
		String firstLine;
		String[] fields;
		try {
			FileReader fileReader = new FileReader(meminfoPath);
			BufferedReader reader = new BufferedReader(fileReader, 8192);
			firstLine = reader.readLine();// 读取meminfo第一行，系统内存大小

			// The first line of /proc/meminfo has the form "MemTotal:   2048000 kB", so splitting
			// on runs of whitespace puts the number at index 1, already in kB.
			fields = firstLine.split("\\s+");
			for (String num : fields) {
				Log.i(firstLine, num + "\t");
			}
			totalM = Integer.valueOf(fields[1]).intValue();// 单位 kB
			reader.close();
		} catch (Exception e) {
			AgentLogManager.getAgentLog().error("" + e.getMessage(), e);
		}
		// Any read or parse failure is logged and gives 0.
		return totalM;
	}

	/**
	 * 获取sd卡总大小(KB)
	 */
	public static long getSDTatalSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// Block size times block count gives bytes: 4096-byte blocks times 1000 blocks is 4096000
		// bytes, or 4000 KB.
		return (blockSize * totalBlocks) / 1024; // 单位KB
	}

	/**
	 * 获取sd卡可用大小(KB)
	 */
	public static long getSDAvailableSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Counts only the blocks available to apps, not every free block.
		return (blockSize * availableBlocks) / 1024;
	}

	/**
	 * 获取ROM总大小(KB)
	 */
	public static long getRomTotalSize() {
		File path = Environment.getDataDirectory();

		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return (blockSize * totalBlocks) / 1024;
	}

	/**
	 * 获取ROM可用大小(KB)
	 */
	public static long getRomAvailableSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long freeBlocks = stat.getAvailableBlocks();
		return (blockSize * freeBlocks) / 1024;
	}

}
