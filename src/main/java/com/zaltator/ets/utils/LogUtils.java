/*
 * Sends errors to Logcat only; "" + msg lets a null message print as "null".
 */
package com.zaltator.ets.utils;

import android.util.Log;

/**
 * Logcat日志
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, "" + msg, tr);
    }
}
