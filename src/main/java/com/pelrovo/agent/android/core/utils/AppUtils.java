/*
 * Static helpers that read facts about the host app and the device from Android. They cover
 * package name, label and version, battery level, memory, disk space, CPU count, runtime VM,
 * signing certificate, orientation, screen size, operator codes and device id. Most catch failures
 * and return a fallback such as "", -1, 0, 1 or false instead of throwing; getVersionName is the
 * exception and throws. The collect* methods shape these values into strings. checkAppversion
 * keeps the last seen version code in preferences through PreferenceUtils to spot upgrades.
 */
package com.pelrovo.agent.android.core.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug.MemoryInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;
import com.pelrovo.agent.android.module.analysis.CellLocationUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.security.auth.x500.X500Principal;

/**
 * Provides various services around the application environment and the device.
 */
public class AppUtils {

    private static final boolean DEBUG = true;
    private static final String TAG = "AppUtils";

    /**
     * Throwing here blocks instances even when the private constructor is reached by reflection.
     */
    private AppUtils() {
        throw new Error("Do not need instantiate!");
    }

    /***
     * 获取应用程序名称
     */
    public static String getAppName(Context context) {

        // Uses the label from the manifest. If the package lookup fails or returns no info, the
        // package name is used in its place, so the result is never empty for an installed app.
        String appName;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();

            } else {
                appName = getPackageName(context);
            }
        } catch (PackageManager.NameNotFoundException e) {
            AgentLogManager.getAgentLog().error("" + e.getMessage(), e);
            appName = getPackageName(context);
        }
        return appName;
    }

    /***
     * 获取当前的版本名
     */
    public static String getVersionName(Context context) throws Exception {
        // Returns only a non-empty versionName. A missing or empty one, or a failed lookup,
        // becomes a plain checked Exception, so callers must handle Exception and never get the
        // initial "".
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);

            if ((packageInfo != null) && (packageInfo.versionName != null) &&
                    (packageInfo.versionName.length() > 0)) {
                versionName = packageInfo.versionName;

            } else {
                throw new Exception("Your app doesn't appear to have a version defined. " +
                        "Ensure you have defined 'versionName' in your manifest.");
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new Exception("Could not determine package version: " + e.getMessage());
        }
        return versionName;
    }

    /***
     * 获取包名
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Passing a null receiver with the battery filter returns the last sticky battery broadcast
     * without subscribing. The result is level*100/scale in integer math, so level 45 on scale 50
     * gives 90. scale defaults to 1 when absent. A null context gives -1, and so does any failure,
     * such as no sticky intent or a zero scale.
     */
    public static int getBattertWithoutReceiver(Context context) {
        if (context == null) return -1;
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, ifilter);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
            int battery = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            battery = (battery * 100) / scale;
            return battery;
        } catch (Exception e) {
            return -1;
        }
    }

    /***
     * 通过Context获取 OneApm的ApplicationInfo对象
     */
    public static ApplicationInfo getPelrovoApplicationInfo(Context context) {
        // GET_META_DATA is requested so that metaData is filled in for collectChannel. Returns
        // null for a null context or any lookup failure, which is logged.
        ApplicationInfo applicationInfo;

        try {
            if (context == null) return null;

            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            if (applicationInfo == null) return null;

        } catch (Exception e) {
            AgentLogManager.getAgentLog().error("" + e.getMessage(), e);
            applicationInfo = null;
        }
        return applicationInfo;
    }

    /**
     * Tracks the version code in preference file "_appcode" under key "app_code". The first call
     * stores the code and returns false. Later calls return true, and store the new code, only
     * when the installed code is higher. With 5 stored and 7 installed, it returns true once and
     * false afterwards. A lower code returns false and leaves the stored value alone. Any
     * exception gives false.
     */
    public static boolean checkAppversion(Context context) {
        try {
            if (context == null) return false;

            String pkname = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkname, 0);
            if (packageInfo == null) return false;

            int code = packageInfo.versionCode;
            int oldCode = PreferenceUtils.getInt(context, "_appcode", "app_code", -1);

            if (oldCode == -1) {
                PreferenceUtils.putInt(context, "_appcode", "app_code", code);
                return false;
            } else if (oldCode < code) {
                PreferenceUtils.putInt(context, "_appcode", "app_code", code);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Build.VERSION.SDK is the string form of the API level. The property is process-wide, so it
     * turns off keep-alive for every HttpURLConnection in the app.
     */
    public static void disableConnectionReuseIfNecessary() {
        // see HttpURLConnection; applies below API 8
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * Compares the full class name with every running service and does not stop at the first
     * match. Returns true if any matches. context must be non-null.
     */
    public static boolean isServiceRunning(Context context, String serviceFullName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo info : serviceList) {
            if (serviceFullName.equals(info.service.getClassName()))
                isRunning = true;
        }
        return isRunning;
    }

    /**
     * If the class name cannot be loaded, the error is logged and false is returned without
     * calling stopService. Otherwise the result of stopService is returned.
     */
    public static boolean stopRunningService(Context context, String serviceFullName) {
        Intent intent = null;
        boolean isSuccess = false;
        try {
            intent = new Intent(context, Class.forName(serviceFullName));
        } catch (Exception e) {
            AgentLogManager.getAgentLog().error("" + e.getMessage(), e);
        }
        if (intent != null) {
            isSuccess = context.stopService(intent);
        }
        return isSuccess;
    }


    /**
     * Any failure, including listFiles returning null when the directory cannot be read, falls
     * back to 1.
     */
    public static int getNumCores() {
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());

            return files.length;
        } catch (Exception e) {
            // Default to return 1 core
            return 1;
        }
    }

    /**
     * availMem is in bytes and is divided by 1048576 and truncated to whole megabytes, so
     * 1610612736 bytes gives 1536. A null context or ActivityManager gives 0.
     */
    public static int getDeviceUsableMemory(Context context) {
        if (context == null) return 0;
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) return 0;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (info == null) return 0;
        am.getMemoryInfo(info);
        return (int) (info.availMem / (1024 * 1024));
    }

    /**
     * Reads only the first pid's entry, so pids must be non-empty. Total PSS comes in kilobytes
     * and is turned into whole megabytes, so 51200 gives "50". Returns "0" while the agent has no
     * context.
     */
    public static String collectMemoryUsage(int[] pids) {
        if (PelroVoAgent.getContext() == null) return "0";
        MemoryInfo[] infos =
                ((ActivityManager) PelroVoAgent.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getProcessMemoryInfo(pids);
        int usage = infos[0].getTotalPss();
        if (usage > 0) {
            usage = usage / 1024;
        }
        return usage + "";
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static String collectDiskAvailable() {
        // Free space on external storage in bytes is block size times available blocks, returned
        // as a decimal string. The long getters are used from API 18, the int ones before. A
        // negative product is clamped to 0.
        StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long nBlocSize, nAvailableBlocks;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // 获取SDCard上每个block的SIZE
            nBlocSize = statfs.getBlockSizeLong();
            // 获取可供程序使用的Block的数量
            nAvailableBlocks = statfs.getAvailableBlocksLong();
        } else {
            nBlocSize = statfs.getBlockSize();
            nAvailableBlocks = statfs.getAvailableBlocks();
        }
        long usage = nBlocSize * nAvailableBlocks;

        if (usage < 0) usage = 0;
        return usage + "";
    }

    /**
     * Keeps only packages whose FLAG_SYSTEM bit is clear. The masked value is either 0 or the flag
     * itself, so the test drops every system app.
     */
    public static List<PackageInfo> getAllApps(Context context) {
        List<PackageInfo> apps = new ArrayList<PackageInfo>();
        PackageManager pManager = context.getPackageManager();
        List<PackageInfo> packages = pManager.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {

                apps.add(packageInfo);
            }
        }
        return apps;
    }

    /**
     * 返回当前的os版本值
     */
    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * True only when getCurrentRuntimeValue maps the VM library to "Dalvik". Any error string from
     * that method makes this false.
     */
    public static boolean isDalvik() {
        String vmName = getCurrentRuntimeValue();
        return "Dalvik".equals(vmName);
    }

    /**
     * Accepts both the release and the debug ART builds.
     */
    public static boolean isART() {
        String vmName = getCurrentRuntimeValue();
        return "ART".equals(vmName) || "ART debug build".equals(vmName);
    }

    /**
     * Reads the system property persist.sys.dalvik.vm.lib through reflection on the hidden
     * SystemProperties.get(key, default). The default is "ART" from Lollipop on and "Dalvik"
     * before. Known library names are mapped to runtime names, and any other value is returned
     * unchanged. Each reflection failure returns a describing string instead of throwing.
     */
    public static String getCurrentRuntimeValue() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            try {
                Method get = systemProperties.getMethod("get",
                        String.class, String.class);
                if (get == null) {
                    return "WTF?!";
                }
                try {
                    final String value = (String) get.invoke(
                            systemProperties, "persist.sys.dalvik.vm.lib",
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? "ART" : "Dalvik");
                    if ("libdvm.so".equals(value)) {
                        return "Dalvik";
                    } else if ("libart.so".equals(value)) {
                        return "ART";
                    } else if ("libartd.so".equals(value)) {
                        return "ART debug build";
                    }
                    return value;
                } catch (IllegalAccessException e) {
                    return "IllegalAccessException";
                } catch (IllegalArgumentException e) {
                    return "IllegalArgumentException";
                } catch (InvocationTargetException e) {
                    return "InvocationTargetException";
                }
            } catch (NoSuchMethodException e) {
                return "SystemProperties.get(String key, String def) method is not found";
            }
        } catch (ClassNotFoundException e) {
            return "SystemProperties class is not found";
        }
    }

    /**
     * Subject name of the certificate in the Android SDK's default debug keystore.
     */
    private static final X500Principal DEBUG_SIGNATURE = new X500Principal("CN=Android Debug,O=Android,C=US");

    /**
     * Reports whether any signing certificate's subject equals the debug principal. This means the
     * app is signed with the default debug key, not that the manifest marks it debuggable. A
     * failed package lookup or certificate parse gives false; other exceptions propagate.
     */
    public static boolean isDebuggable(Context context) {
        try {
            Signature[] signatures = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).
                    signatures;
            for (int i = 0; i < signatures.length; i++) {
                Signature signature = signatures[i];
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                ByteArrayInputStream stream = new ByteArrayInputStream(signature.toByteArray());
                X509Certificate cert = (X509Certificate) certFactory.generateCertificate(stream);
                boolean signedWithDebugKey = cert.getSubjectX500Principal().equals(DEBUG_SIGNATURE);

                if (signedWithDebugKey) {
                    return true;
                }
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (CertificateException e) {
            return false;
        }
    }


    /**
     * Returns "" for any orientation other than landscape or portrait, such as undefined.
     */
    public static final String getOrientation(Context context) {
        String layout = "";
        if (context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            layout = "landscape";
        } else if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            layout = "portrait";
        }
        return layout;
    }


    // 收集token
    public static String collectToken(Context context) {

        // Returns the configured application token only when the app's ApplicationInfo can be
        // read. Returns "" when the info is missing or the token is null.
        String token = null;
        if (getPelrovoApplicationInfo(context) != null) {
            if (token == null) {
                token = PelroVoAgent.agentConfiguration.getApplicationToken();
            }
            if (token != null) {
                return token;
            }
        }
        return "";
    }

    /**
     * Reads the channel entry from manifest meta-data. Non-string values are turned to text with
     * String.valueOf. A missing or empty entry gives "".
     */
    public static String collectChannel(Context context) {
        String channel = "";
        ApplicationInfo applicationInfo = getPelrovoApplicationInfo(context);
        if (applicationInfo != null && applicationInfo.metaData != null) {
            Object obj = applicationInfo.metaData.get("BluewareChannel");
            if (obj != null && !"".equals(obj)) {
                channel = String.valueOf(obj);
            }
        }
        return channel;
    }

    // 收集os
    public static String collectOs() {
        return "Android";
    }

    // 收集ver
    public static String collectVer() {
        return android.os.Build.VERSION.RELEASE;
    }

    // 收集model
    public static String collectModel() {
        return android.os.Build.MODEL;
    }

    // 收集uuid
    public static String collectUuid() {
        // A new random UUID on every call, so the value is not stable across calls.
        return UUID.randomUUID().toString();
    }

    // 收集制造商信息
    public static String collectManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * Needs READ_PHONE_STATE, as checked through CellLocationUtils. Returns "" when the permission
     * is missing or the device id is null or empty.
     */
    public static String collectImei(Context context) {
        if (CellLocationUtils.checkPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager telephonyMgr =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String value = telephonyMgr.getDeviceId();
            if (!"".equals(value) && value != null) {
                return value;
            }
        }
        return "";
    }

    /**
     * Treats the operator string as the MCC followed by the MNC, so "46001" gives "460" here and
     * "01" from collectMnc. A non-empty string shorter than three characters throws.
     */
    public static String collectMcc(Context context) {
        String operator = AgentUtils.getPelrovoNetworkOperator(context);
        if (!TextUtils.isEmpty(operator)) {
            return operator.substring(0, 3);
        }
        return "";
    }

    public static String collectMnc(Context context) {
        String operator = AgentUtils.getPelrovoNetworkOperator(context);
        if (!TextUtils.isEmpty(operator)) {
            return operator.substring(3);
        }
        return "";
    }

    /**
     * Lower-cases the enum constant name, for example "normal" or "xlarge".
     */
    public static String collectSize(Context context) {
        return getScreenSizeCategory(context).name().toLowerCase();
    }


    private static ScreenSizeCategory getScreenSizeCategory(Context context) {
        // The mask keeps only the screen-size bits of screenLayout. An undefined size of 0 falls
        // to the default branch and yields UNKNOWN.
        int screenSize = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return ScreenSizeCategory.SMALL;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return ScreenSizeCategory.NORMAL;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return ScreenSizeCategory.LARGE;
            default:
                // any size above LARGE is treated as XLARGE
                if (screenSize > Configuration.SCREENLAYOUT_SIZE_LARGE)
                    return ScreenSizeCategory.XLARGE;
                else
                    return ScreenSizeCategory.UNKNOWN;
        }
    }
}
