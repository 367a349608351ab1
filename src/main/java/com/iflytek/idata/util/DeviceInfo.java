/*
 * Static helpers that read device and app facts from the Android platform. The app's version name,
 * label, meta-data key and channel are cached in shared static fields of AppConfig. Each of these
 * getters returns the cached value when it is non-empty; otherwise it queries the PackageManager
 * and stores the result, so an empty result is looked up again on the next call. The network and
 * location lookups first check permissions through hasPermission and return false or null when
 * those permissions are missing. Memory and disk figures come back as an "available|total" string
 * in bytes, or "unknown|unknown" on failure.
 */
package com.iflytek.idata.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.iflytek.idata.config.AppConfig;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取一些设备信息
 */

public class DeviceInfo {
    /**
     * 获取是否有对应权限
     */
    public static boolean hasPermission(Context context, String permissionName) {
        // Checks the permission against this app's own package name, so it reports what the
        // calling app holds; any result other than granted gives false.
        return context.getPackageManager().checkPermission(permissionName,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 去掉字符串的特殊字符
     */
    public static String removeSpecialChars(String str) {
        // Starts as empty so that a failed match, such as a null str making matcher throw, returns
        // an empty string rather than null.
        String ret = "";
        try {
            // A character class of ASCII and full-width punctuation; each match is deleted and
            // trim then strips outer whitespace, e.g. "a!b（c） " becomes "abc".
            String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            ret = m.replaceAll("").trim();
        } catch (Exception ex) {
            IDataLog.error("CollectProc", "string contains special characters");
        }
        return ret;
    }

    /**
     * 获取系统sdk版本号
     */
    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 获取系统sdk版本号
     */
    public static int getSdkLevel() {
        return android.os.Build.VERSION.SDK_INT;
    }



    /**
     * 获取当前App版本名称
     */
    public static String getVersionName(Context context) {
        // A null or empty cache counts as unset, so the package lookup runs again until it yields
        // a non-empty name.
        if (!TextUtils.isEmpty(AppConfig.versionName)) {
            return AppConfig.versionName;
        }

        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // If the lookup fails, the field keeps its previous value, and that value is what gets
            // returned.
            AppConfig.versionName = pkgInfo.versionName;
        } catch (Exception ignored) {
        }

        return AppConfig.versionName;
    }

    /**
     * 获取当前App应用名称
     */
    public static String getAppName(Context context) {
        if (!TextUtils.isEmpty(AppConfig.appName)) {
            return AppConfig.appName;
        }

        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                PackageInfo pkgInfo = pm.getPackageInfo(
                        context.getPackageName(), 0);
                ApplicationInfo appInfo = pkgInfo.applicationInfo;
                // loadLabel resolves the app's display label, and its text is cached for later
                // calls.
                AppConfig.appName = appInfo.loadLabel(pm).toString();
            }
        } catch (Exception ignored) {
        }

        return AppConfig.appName;
    }

    /**
     * 获取当前App的AppKey
     */
    public static String getAppKey(Context context) {
        if (!TextUtils.isEmpty(AppConfig.appKey)) {
            return AppConfig.appKey;
        }

        String APPKEY = "";
        try {
            // 获取IFlyCollector下面的开发者所产生的APPKEY
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // Read as Object and converted with toString, because a manifest meta-data value
                // is not always stored as a String.
                final Object value = appInfo.metaData.get("IFLYTEK_APPKEY");
                if (value != null) {
                    String str = value.toString();
                    if (!TextUtils.isEmpty(str)) {
                        APPKEY = str.trim();
                        // Single quotes are stripped after trimming, e.g. " 'abc' " becomes "abc".
                        if (APPKEY.contains("'")) {
                            APPKEY = APPKEY.replace("'", "");
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(APPKEY)) {
                IDataLog.error("CollectProc",
                        "Can not find IFLYTEK_APPKEY meta-data from AndroidManifest.xml.");
            }
        } catch (Exception t) {
            IDataLog.error("CollectProc",
                    "Can not find IFLYTEK_APPKEY meta-data from AndroidManifest.xml.",
                    t);
        }
        // The key is cached even when empty; since empty counts as unset, the next call reads the
        // manifest again.
        AppConfig.appKey = APPKEY;
        return AppConfig.appKey;
    }

    /**
     * 获取当前App的渠道号
     */
    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(AppConfig.channel)) {
            return AppConfig.channel;
        }

        String channel = "";
        try {
            // 获取IFlyCollector下面的开发者所产生的渠道号
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                final Object value = appInfo.metaData.get("IFLYTEK_CHANNEL");
                if (value != null) {
                    String str = value.toString();
                    if (!TextUtils.isEmpty(str)) {
                        channel = str.trim();
                    }
                }
            }

            // A missing channel is logged at info level, which prints only in debug mode, while a
            // missing key is logged as an error.
            if (TextUtils.isEmpty(channel)) {
                IDataLog.info("CollectProc",
                        "Can not find IFLYTEK_CHANNEL meta-data from AndroidManifest.xml.");
            }
        } catch (Exception t) {
            IDataLog.info("CollectProc",
                    "Can not find IFLYTEK_CHANNEL meta-data from AndroidManifest.xml.",
                    t);
        }
        AppConfig.channel = channel;
        return AppConfig.channel;
    }

    /**
     * 判断网络是可用的
     *
     * @return true if there is a network available, false otherwise.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean networkAvailable = false;

        // Without INTERNET or ACCESS_NETWORK_STATE permission this returns false without touching
        // ConnectivityManager.
        if (hasPermission(context, android.Manifest.permission.INTERNET)
                && hasPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE)) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo gives null when there is no default network, and that counts as
            // unavailable.
            networkAvailable = (networkInfo != null && networkInfo
                    .isAvailable());
        }

        return networkAvailable;
    }

    /**
     * 检查对应Service服务是否已经运行
     */
    public static boolean isServiceRunning(
            List<ActivityManager.RunningServiceInfo> services, String serviceName) {
        boolean isRunning = false;

        // Linear scan by the service component's class name that stops at the first match; an
        // empty list gives false.
        for (int i = 0; i < services.size(); ++i) {
            if (serviceName.equals(services.get(i).service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 获取app地理信息
     */
    public static Location getLocation(Context context) {
        //check permission
        boolean hasLocationPermission = hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                || hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (!hasLocationPermission) {
            IDataLog.warn("CollectProc", "No permission to access location");
            return null;
        }


        //get location
        try {
            Location location = null;
            LocationManager locationManager = (LocationManager) context.getSystemService(
                    Context.LOCATION_SERVICE);

            // getProviders(true) lists only enabled providers, so if neither GPS nor network is
            // among them, no lookup is tried.
            List<String> providerList = locationManager.getProviders(true);

            String provider;
            //优先使用GPS，GPS不可用时使用基站定位
            if (providerList.contains(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else {
                IDataLog.warn("CollectProc", "getLocation failed,provider was null");
                return null;
            }
            // If the chosen provider reports disabled, the method falls through and returns null.
            if (locationManager.isProviderEnabled(provider)) {
                location = locationManager.getLastKnownLocation(provider);
                // Up to ten more reads of the last cached fix are made back to back with no wait,
                // so there are at most eleven calls before giving up.
                int i = 0;
                while (i < 10 && null == location) {
                    location = locationManager.getLastKnownLocation(provider);
                    i++;
                }
                if (null != location) {
                    IDataLog.info("CollectProc", "Get location from gps:" + location.getLatitude()
                            + "," + location.getLongitude());
                    return location;
                } else {
                    IDataLog.warn("CollectProc", "location get failed");
                }
            }
        } catch (Exception ex) {
            IDataLog.warn("CollectProc", "Get location failed", ex);
        }
        // Reached when the provider is disabled, no fix is cached, or an exception occurs.
        return null;
    }



    /**
     * 获取当前可用内存大小和总内存
     */
    public static String getMemoryInfo(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);

            // Both values are in bytes and joined as "available|total", e.g.
            // "1500000000|4000000000".
            return mi.availMem + "" + "|" + mi.totalMem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "unknown|unknown";
    }

    /**
     * 获取内部磁盘空间
     */
    public static String getDiskInfo(Context context) {
        try {
            // Measures the partition that holds the data directory.
            File path = Environment.getDataDirectory();
            StatFs sf = new StatFs(path.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            // The block counts are multiplied as longs, so large partitions don't overflow int;
            // e.g. a block size of 4096 with 1000 blocks, 250 of them available, gives
            // "1024000|4096000".
            return availCount * blockSize + "|" + blockSize * blockCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "unknown|unknown";
    }
}
