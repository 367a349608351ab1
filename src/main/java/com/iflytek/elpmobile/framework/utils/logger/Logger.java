/*
 * Forwards each level to the matching android.util.Log call under the given tag.
 */
package com.iflytek.elpmobile.framework.utils.logger;

import android.util.Log;

/**
 * Framework log: writes to Logcat.
 */
public class Logger {

    public static void d(String tag, String msg) {
        // Concatenating with "" turns a null message into the text null, so Log never receives
        // null.
        Log.d(tag, "" + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, "" + msg);
    }

    /** Warning under the default tag "Logger". */
    public static void w(String msg) {
        w("Logger", msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, "" + msg, tr);
    }
}
