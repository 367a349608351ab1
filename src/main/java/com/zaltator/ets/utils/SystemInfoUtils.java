/*
 * Builds one log line describing the app's package and version, the device maker and model, and
 * the Android release and SDK level.
 */
package com.zaltator.ets.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zaltator.ets.ui.main.EtsApplication;

/**
 * 系统与应用信息
 */
public class SystemInfoUtils {

    /**
     * @return app version, device and Android version as one line, for the log
     */
    public static String getAppInfo() {
        Context context = EtsApplication.getContext();
        String version;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example, versionName "2.1.0" with versionCode 21 gives "2.1.0(21)".
            version = info.versionName + "(" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup uses the app's own package name, so this branch only guards the checked
            // exception. The line is still built, with "unknown" as the version.
            version = "unknown";
        }
        return "app = " + context.getPackageName() + " " + version
                + ", device = " + Build.MANUFACTURER + " " + Build.MODEL
                + ", android = " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
    }
}
