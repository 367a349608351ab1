package com.iflytek.idata.config;

/**
 * The app's details that DeviceInfo reads once and keeps: version name, app name, and the
 * IFLYTEK_APPKEY and IFLYTEK_CHANNEL meta-data of the manifest.
 */
public class AppConfig {

    public static String versionName;

    public static String appName;

    public static String appKey;

    public static String channel;
}
