/*
 * Wraps Android Log so that every tag gets an "iData_" prefix, e.g. "CollectProc" becomes
 * "iData_CollectProc". A shared static debug flag, off by default and set through setDebug, gates
 * the debug, info and warn levels, while error always prints.
 */
package com.iflytek.idata.util;

import android.util.Log;

/**
 * 打印日志
 */

public class IDataLog {

    // 是否开启日志打印
    protected static boolean debug = false;

    /**
     * Applies to every caller in the process, because the flag is static.
     */
    public static void setDebug(boolean ifDebug) {
        IDataLog.debug = ifDebug;
    }

    public static void debug(String tag, String msg) {
        if (debug) Log.d("iData_" + tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (debug) Log.d("iData_" + tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        if (debug) Log.i("iData_" + tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        if (debug) Log.i("iData_" + tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        if (debug) Log.w("iData_" + tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        if (debug) Log.w("iData_" + tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        /// error级别的日志总是打印
        Log.e("iData_" + tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        /// error级别的日志总是打印
        Log.e("iData_" + tag, msg, tr);
    }

}
