package com.iflytek.elpmobile.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * App and device identity for the action log.
 */
public class AppInfoUtils {

    /** manifest meta-data naming the distribution channel */
    private static final String META_CHANNEL = "UMENG_CHANNEL";

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * @return the channel from the manifest meta-data, "" when none
     */
    public static String getChannelCode(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get(META_CHANNEL);
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return the IMEI that OSUtils read at its start ("" when it has none)
     */
    public static String getIMEI(Context context) {
        return OSUtils.getIMEIId();
    }

    /**
     * @return the IMSI that OSUtils read at its start ("" when it has none)
     */
    public static String getIMSI(Context context) {
        return OSUtils.getIMSIId();
    }

    public static String getMac(Context context) {
        return MacUtils.getMobileMAC(context);
    }
}
