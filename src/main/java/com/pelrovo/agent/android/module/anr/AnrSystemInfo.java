/*
 * Reads device memory and storage figures for ANR records, each returned in kilobytes. Memory
 * comes from ActivityManager, or from /proc/meminfo on releases before Jelly Bean; storage comes
 * from StatFs on external storage and on the data directory. The memory and SD card methods return
 * 0 when the context or card is missing.
 */
package com.pelrovo.agent.android.module.anr;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.blueware.agent.android.util.IoUtils;
import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.utils.JsonUtils;
import com.pelrovo.agent.android.core.utils.StorageUtils;
import com.pelrovo.agent.android.module.health.HealthCollector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class AnrSystemInfo {

	/**
	 * availMem is in bytes, so dividing by 1024 gives kilobytes; 2147483648 bytes gives 2097152.
	 */
	public static long getFreeMemory() {
		if(PelroVoAgent.getContext()==null){
			return 0;
		}
		ActivityManager am = (ActivityManager) PelroVoAgent.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo memoryInfo=new MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem/1024;
	}

	/**
	 * 获取手机总内存
	 */
	public static long getTotalMemory() {
		if (PelroVoAgent.getContext() == null) {
			return 0;
		}
		ActivityManager am = (ActivityManager) PelroVoAgent.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		long total = 0;
		// MemoryInfo.totalMem exists only from Jelly Bean on, so older releases parse
		// /proc/meminfo instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			total = readTotalMemoryKb();
		} else {
			MemoryInfo memoryInfo = new MemoryInfo();
			am.getMemoryInfo(memoryInfo);
			total = memoryInfo.totalMem/1024;
		} 

		return total;
	}
	
	/**
	 * Takes the second whitespace-separated token of the first line, which /proc/meminfo already
	 * reports in kB; for "MemTotal: 3882148 kB" the result is 3882148. Any read or parse error is
	 * reported and 0 is returned.
	 */
	private static long readTotalMemoryKb() {
		long total = 0;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
			String line = reader.readLine();
			String[] strSize = null;
			if (line != null) {
				strSize = line.split("\\s+");
			}
			if ((strSize != null) && (strSize.length >= 2)) {
				total = Integer.parseInt(strSize[1]);
			}
		} catch (Exception e) {
			HealthCollector.error(e, JsonUtils.jsonToString("true", "AnrCaollectUtils getTotalMemorySDK"));
		}finally{
			IoUtils.close(reader);
		}

		return total;
	}
	
	public static long getSDTatalSize() {
	     if (!StorageUtils.isSDCardExist()){
	    	 return 0;
	     }
	     
	     File path = Environment.getExternalStorageDirectory();
         if(null!=path){
		     String spath = path.getPath();
		     if(TextUtils.isEmpty(spath)){
		    	 return 0;
		     }
		     
		     StatFs stat = new StatFs(spath);
		     long blockSize = stat.getBlockSize();
		     long totalBlocks = stat.getBlockCount();
		     // Both factors are long, so the product is computed in 64 bits before the division;
		     // 4096-byte blocks times 1000000 blocks gives 4096000000 bytes, or 4000000 KB.
		     return blockSize * totalBlocks/1024;
         }
         return 0;
	}
	
	public static long getSDAvailableSize() {
         if (!StorageUtils.isSDCardExist()){
	    	 return 0;
         }
         
	     File path = Environment.getExternalStorageDirectory();
	     if(null!=path){
		     String spath = path.getPath();
		     if(TextUtils.isEmpty(spath)){
		    	 return 0;
		     }
		     
		     StatFs stat = new StatFs(spath);
		     long blockSize = stat.getBlockSize();
		     // Available blocks are the ones usable by the app, which can be fewer than the free
		     // blocks on the volume.
		     long availableBlocks = stat.getAvailableBlocks();
		     return blockSize * availableBlocks/1024;
	     }
	     return 0;
	}

	public static long getRomTotalSize() {
		// Measures the internal data partition rather than external storage.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return blockSize * totalBlocks/1024;
	}

	public static long getRomAvailableSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks/1024;
	}

}
