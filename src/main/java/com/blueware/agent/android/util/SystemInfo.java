/*
 * Collects device and process metrics from Android system services, Runtime, /proc files and
 * logcat, reaching the app through BlueWare's application context. Results come back as string
 * maps, strings, numbers or Gson arrays. getExtraCommonInfomation combines several of the other
 * readers into one map, and getFormatedRunningApps turns collectAppsRunning's map into JSON rows.
 * The static agentConfig is only set through initialize.
 */
package com.blueware.agent.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.blueware.agent.android.Agent;
import com.blueware.agent.android.BlueWare;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.pelrovo.agent.android.core.utils.AppUtils;
import com.pelrovo.agent.android.core.utils.DeviceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SystemInfo {

    private static AgentConfig agentConfig;

    public static void initialize(AgentConfig agentConfig) {
        SystemInfo.agentConfig = agentConfig;
    }

    /**
     * Returns six string entries: three system-wide values from ActivityManager.MemoryInfo and
     * three heap values from Runtime. Byte counts are divided by 1024*1024, so 536870912 bytes
     * becomes "512.0".
     */
    public static Map collectMemInfo() {
        Runtime runtime = Runtime.getRuntime();

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) BlueWare.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryInfo(memoryInfo);

        HashMap aMemInfo = new HashMap(6);
        aMemInfo.put("sysMemAvail", String.valueOf(memoryInfo.availMem / (1024.0 * 1024.0)));
        aMemInfo.put("sysMemLow", String.valueOf(memoryInfo.lowMemory));
        aMemInfo.put("sysMemThreshold", String.valueOf(memoryInfo.threshold / (1024.0 * 1024.0)));

        // appMemAvail is the free part of the heap currently allocated (freeMemory), not the room
        // left before maxMemory.
        aMemInfo.put("appMemAvail", String.valueOf(runtime.freeMemory() / (1024.0 * 1024.0)));
        aMemInfo.put("appMemMax", String.valueOf(runtime.maxMemory() / (1024.0 * 1024.0)));
        aMemInfo.put("appMemTotal", String.valueOf(runtime.totalMemory() / (1024.0 * 1024.0)));
        return aMemInfo;
    }

    /**
     * Fills location, carrier, CPU, battery, memory, orientation, resolution, rooted and imsi
     * entries in that order. The whole body is one try, so an exception part way is logged and the
     * map holds only the entries stored before it.
     */
    public static Map<? extends String, ? extends String> getExtraCommonInfomation() {
        Map commonInfo  = new HashMap<String,String>();
        try {
            String localtionString = "";
            if(Agent.getDeviceInformation()!=null){
                // Joins country and region with a space, or stays "" when device information is
                // absent.
                localtionString = Agent.getDeviceInformation().getCountryName() + " " 
                        + Agent.getDeviceInformation().getRegionName();
            }
            commonInfo.put("location", localtionString); //location
            commonInfo.put("carrier", CarrierInfo.carrierNameFromContext(BlueWare.getApplicationContext())); //carrier
            long cpuApp =0l;
            long cpuSys =0l;
            // cpu_sys and cpu_app are raw cumulative tick sums from /proc, not percentages;
            // cpu_app reads this process's own pid.
            cpuSys = getSysCPU();
            cpuApp = getCpuByPid(android.os.Process.myPid());
            commonInfo.put("cpu_sys", cpuSys+""); //cpu_sys
            commonInfo.put("cpu_app", cpuApp +""); //cpu_app
            commonInfo.put("power", getBattertWithoutReceiver() + ""); //power
            commonInfo.put("memAvail", AppUtils.getDeviceUsableMemory(BlueWare.getApplicationContext()) +""); //memAvail
            String orientationString = "";
            // Any orientation other than landscape or portrait leaves "".
            if(BlueWare.getApplicationContext().getResources().getConfiguration().orientation==android.content.res.Configuration.ORIENTATION_LANDSCAPE){
                orientationString = "landscape";
            }else if(BlueWare.getApplicationContext().getResources().getConfiguration().orientation==android.content.res.Configuration.ORIENTATION_PORTRAIT){
                orientationString = "portrait";
            }
            commonInfo.put("ui_orientation", orientationString); //ui_orientation
            commonInfo.put("resolution", getResolution()); //resolution
            commonInfo.put("rooted", (DeviceUtils.isDeviceRooted()?"1":"0")); //rooted
            String imsi = null;
            boolean readPhoneState = false;
            if(BlueWare.getApplicationContext()!=null){
                try{
                    // The subscriber id is read only when this package holds READ_PHONE_STATE. A
                    // failed permission check counts as not granted, and a missing id is stored as
                    // "".
                    int permissionState = BlueWare.getApplicationContext().getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", 
                            BlueWare.getApplicationContext().getPackageName());
                    readPhoneState = (permissionState == PackageManager.PERMISSION_GRANTED) ;
                }catch(Exception e){
                    AgentLogManager.getAgentLog().error(e.getMessage(),e);
                    readPhoneState = false;
                }
                if(readPhoneState){
                    TelephonyManager telephonyManager = (TelephonyManager) BlueWare.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    imsi = telephonyManager.getSubscriberId();              
                }
            }
            if(imsi!=null){
                commonInfo.put("imsi", imsi);
            }else{
                commonInfo.put("imsi", "");   
            }
        } catch (Exception e) {
            AgentLogManager.getAgentLog().error(e.getMessage(),e);
        }

        return commonInfo;
    }

    private static String getResolution() {
            DisplayMetrics dm = BlueWare.getApplicationContext().getResources().getDisplayMetrics();
            StringBuilder resolution = new StringBuilder();
            // For width 1080 and height 1920 the result is "1080x1920".
            resolution.append(dm.widthPixels);
            resolution.append("x");
            resolution.append(dm.heightPixels);
        return resolution.toString();
    }

    public static int getBattertWithoutReceiver() {
        int percentage=-1;
        try{
            // With a null receiver, registerReceiver returns the last sticky battery broadcast and
            // registers nothing.
            Intent intent = BlueWare.getApplicationContext().registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 1);
            // Integer division, so level 37 with scale 50 gives 74. A missing level reads as 0 and
            // a missing scale as 1. Any exception, including a null intent, leaves -1.
            percentage = (level * 100) / scale;
        }catch(Exception e){
            AgentLogManager.getAgentLog().error(e.getMessage(),e);
        }
        return percentage;
    }

    public static JsonArray getFormatedRunningApps() {
        JsonArray apps = new JsonArray();
        // The first element is the Gson tree of a new RunningAppsMap, typed by
        // RunningAppsTypeToken. Each later element is one five-value row.
        JsonElement headApp = new Gson().toJsonTree(new RunningAppsMap(), new RunningAppsTypeToken().getType());
        apps.add(headApp);
        // With no context, one placeholder row is added, and its id and size fields are numbers
        // rather than strings.
        if(BlueWare.getApplicationContext()==null){
            JsonArray unknowApp = new JsonArray();
            unknowApp.add(new JsonPrimitive(-1));
            unknowApp.add(new JsonPrimitive("failed to obtain ."));
            unknowApp.add(new JsonPrimitive("failed to obtain ."));
            unknowApp.add(new JsonPrimitive(0));
            unknowApp.add(new JsonPrimitive(0));
            apps.add(unknowApp);
            return apps;
        }
        HashMap appsHashMap = collectAppsRunning(BlueWare.getApplicationContext());
        // Visits keys runningApps0 to runningApps(size-1). collectAppsRunning numbers its keys
        // from 0 without gaps, so each lookup finds a map; a missing key would add an empty row.
        for(int i=0;i< appsHashMap.size();i++){
            JsonArray aApp = new JsonArray();
            if(appsHashMap.get("runningApps"+i)!=null){
                // The String casts hold because collectAppsRunning stores every value as a string.
                aApp.add(new JsonPrimitive((String)((HashMap)appsHashMap.get("runningApps"+i)).get("processId")));//pId
                aApp.add(new JsonPrimitive((String)((HashMap)appsHashMap.get("runningApps"+i)).get("processName")));//proName
                aApp.add(new JsonPrimitive((String)((HashMap)appsHashMap.get("runningApps"+i)).get("pkgNameStr")));//pkgNameStr
                aApp.add(new JsonPrimitive((String)((HashMap)appsHashMap.get("runningApps"+i)).get("processMemSize")));//processMemSize
                aApp.add(new JsonPrimitive((String)((HashMap)appsHashMap.get("runningApps"+i)).get("cpu")));//cpu
            }
            apps.add(aApp);
        }
        return apps;
    }

    public static String getOtherThreadInfo(Thread currentThread) {
        // Takes a snapshot of all live threads and their stacks at this moment.
        Map threadMap = Thread.getAllStackTraces();
        Set set = threadMap.entrySet();
        Iterator iterator = set.iterator();
        StringBuilder string = new StringBuilder();
        while (iterator.hasNext()) {
            Map.Entry me = (Map.Entry) iterator.next();
            Thread key = (Thread) me.getKey();
            // Threads are skipped by name, so any other thread with the same name as currentThread
            // is left out too.
            if (currentThread.getName().equals(key.getName())) {
                continue;
            }
            string.append("Thread :").append(key.getName()).append("-").append(key.getId());
            string.append(" (id=").append(key.getId()).append(",state=").append(key.getState()).append(")");
            StackTraceElement[] value = (StackTraceElement[]) me.getValue();
            for (int i = 0; i < value.length; i++) {
                // Each frame is written as "\t " plus its index and the frame, with no line break
                // between frames or threads.
                string.append("\t ").append(i).append(value[i]);
            }
        }
        return string.toString();
    }



    /**
     * Without GET_TASKS, or when the list is null, the map holds one placeholder under the key
     * "runningApps0". Otherwise keys run "runningApps0" to "runningApps(N-1)".
     */
    public static HashMap<String,HashMap< String, String >> collectAppsRunning(Context context) {
        HashMap appmap = new HashMap<String,HashMap< String, String >>();
        String processName = null; 
        // Both placeholder cases below put "-1" and "0" strings in the same five fields as a real
        // row, so callers can treat them alike.
        int  permissionState = context.getPackageManager().checkPermission("android.permission.GET_TASKS", 
                context.getPackageName());
        boolean canGetTasks = (permissionState == PackageManager.PERMISSION_GRANTED) ;
        if(!canGetTasks){
            HashMap processMap = new HashMap();
            processMap.put("processId", "-1");
            processMap.put("processName", "no_permissions");
            processMap.put("pkgNameStr", "no_permissions,android.permission.GET_TASKS required !");
            processMap.put("processMemSize", String.valueOf(0));
            processMap.put("cpu", String.valueOf(0));
            appmap.put("runningApps0", processMap);
            return appmap;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List processInfos = am.getRunningAppProcesses();
        if(processInfos==null){
            HashMap processMap = new HashMap();
            processMap.put("processId", "-1");
            processMap.put("processName", "obtain app infomation failed !");
            processMap.put("pkgNameStr", "obtain app infomation failed !");
            processMap.put("processMemSize", String.valueOf(0));
            processMap.put("cpu", String.valueOf(0));
            appmap.put("runningApps0", processMap);
            return appmap;
        }
        int appsCount =0;
        Iterator iterator = processInfos.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) iterator.next();
            processName = info.processName;
            HashMap processMap = new HashMap();
            processMap.put("processId", info.pid+"");
            processMap.put("processName", processName);

            // Arrays.toString gives "[a, b]", and stripping the brackets leaves "a, b". A null
            // pkgList prints "null", which has no brackets and is kept.
            String pkgNameStr = Arrays.toString(info.pkgList);
            if (pkgNameStr.startsWith("[") && pkgNameStr.endsWith("]")) {
                pkgNameStr = pkgNameStr.substring(1, pkgNameStr.length() - 1);
            }
            processMap.put("pkgNameStr", pkgNameStr);
            // Memory is total PSS, which Debug.MemoryInfo reports in kilobytes. cpu is the tick
            // sum from /proc for that pid.
            processMap.put("processMemSize", String.valueOf(getProcessMemory(info.pid,am)));
            processMap.put("cpu", String.valueOf(getCpuByPid(info.pid)));
            // Keys follow the order in which ActivityManager lists the processes.
            appmap.put("runningApps" + appsCount, processMap);
            appsCount++;
        }
        return appmap;
    }

    private static int getProcessMemory( int pId, ActivityManager am) {
        int result = 0;
        int[] pids = new int[1];
        pids[0] = pId;
        // Asks for one pid and sums getTotalPss over whatever entries come back; an empty array
        // leaves 0.
        Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(pids);
        for(Debug.MemoryInfo pidMem : memoryInfo) {
            result += pidMem.getTotalPss();
        }
        return result;
    }

    public static String collectLogs(Context context, String tag) {

        BufferedReader reader = null;
        StringBuilder allLogs = null;
        Process logcatProcess = null;
        try {
            // Runs logcat in dump mode (-d), with the package name and tag as extra arguments.
            // Runtime.exec splits on whitespace, so the repeated spaces add no empty arguments.
            String cmd = " logcat -d   " + context.getPackageName() + "  " + tag;
            logcatProcess = Runtime.getRuntime().exec(cmd);
            InputStream logcatInput = logcatProcess.getInputStream();
            if (logcatInput == null) {
                return "";
            }
            String aLog;
            allLogs = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(logcatInput, Charset.defaultCharset()));
            while ((aLog = reader.readLine()) != null) {
                // Lines that mention the agent's own package are dropped, so the agent's logging
                // is left out of the collected text.
                if (aLog.contains("com.blueware.agent")) {
                    continue;
                }
                // Each kept line gets a trailing "\n", since readLine strips line endings.
                allLogs.append(aLog).append("\n");
            } 
            return allLogs.toString();
        } catch (Exception e1) {
            AgentLogManager.getAgentLog().error(e1.getMessage(), e1);
            return "";      
        }finally{
            // Runs on every path, including the early return and exceptions, so the reader is
            // closed and the logcat process is killed.
            IoUtils.close(reader);      
            if (logcatProcess != null) {
                logcatProcess.destroy();
            }
        }
    }  

    /**
     * Reads the first, aggregate cpu line of /proc/stat and sums the tokens at indices 2 through 8
     * as longs. That line begins with "cpu" and two spaces, so splitting on one space leaves an
     * empty token at index 1. An unreadable file gives 0, and a non-numeric token throws
     * NumberFormatException to the caller.
     */
    public static long getSysCPU() {
        String[] mCpuInfo = null;
        BufferedReader reader = null;
        long use = 0;
        try {
            reader = new BufferedReader(new FileReader("/proc/stat"),1000);
            String line = reader.readLine();
            if (line != null)
                mCpuInfo = line.split(" ");
        } catch (IOException e) {
            AgentLogManager.getAgentLog().error(e.getMessage(), e);
        }finally{
            IoUtils.close(reader);
        }
        if ((mCpuInfo != null) && mCpuInfo.length >= 8)
            use = Long.parseLong(mCpuInfo[2]) + Long.parseLong(mCpuInfo[3])
                    + Long.parseLong(mCpuInfo[4]) + Long.parseLong(mCpuInfo[6])
                    + Long.parseLong(mCpuInfo[5]) + Long.parseLong(mCpuInfo[7])
                    + Long.parseLong(mCpuInfo[8]);
        return use;
    }

    /*
     * cpu list check pid
     * */
    public static long getCpuByPid(int pId) {
        String[] mCpuInfo = null;
        BufferedReader reader = null;
        long use = 0;
        try {
            // A pid with no /proc entry, such as a process that has ended, returns 0 without
            // reading.
            File file = new File("/proc/" + pId + "/stat");
            if(!file.exists()){
                return use;
            }
            reader = new BufferedReader(new FileReader(file),1000);
            String line = reader.readLine();
            if (line != null)
                mCpuInfo = line.split(" ");
        } catch (IOException e) {
            AgentLogManager.getAgentLog().error(e.getMessage(), e);
        }finally{
            IoUtils.close(reader);
        }
        // Tokens 13 to 16 of /proc/<pid>/stat are utime, stime, cutime and cstime in clock ticks,
        // so the sum is the process's CPU time plus that of children it waited for.
        if ((mCpuInfo != null) && mCpuInfo.length >= 16)
        {
            long pUTime = Long.parseLong(mCpuInfo[13]);
            long pSTime = Long.parseLong(mCpuInfo[14]);
            long pCUTime = Long.parseLong(mCpuInfo[15]);
            long pCSTime = Long.parseLong(mCpuInfo[16]);
            use = pUTime + pSTime + pCUTime + pCSTime;
        }
        return use;
    }

    public static boolean onMainThread() {
        // A thread without a Looper gets null from myLooper and so returns false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Always returns a one-element array holding contextConfig's array, or [[]] when contextConfig
     * is null.
     */
    public static JsonArray getOther() {
        JsonArray other = new JsonArray();
        if(BlueWare.contextConfig!=null){
             other.add(BlueWare.contextConfig.asJsonArray());
        }else{
            other.add(new JsonArray());
        }
        return other;
    }

}
