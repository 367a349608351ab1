/*
 * No call keeps state, so setters such as setDebugMode or bindUser change nothing later calls see,
 * and calls need no order; onEvent's log line leaves out duration.
 */
package com.iflytek.idata;

import android.app.Application;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the IFlyCollector log SDK (com.iflytek.idata.IFlyCollector), whose collector and
 * log server can't be had here. It sends nothing; each call is only written to the log.
 */
public class IFlyCollector {

    private static final String TAG = "IFlyCollector";

    public static void init(Application context, String appKey, String channel, boolean autoPage,
            String business) {
        Log.i(TAG, "init " + appKey + " " + channel + " " + autoPage + " " + business);
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void setSessionContinueMillis(long millis) {
        Log.i(TAG, "setSessionContinueMillis " + millis);
    }

    public static void setSendInterval(long millis) {
        Log.i(TAG, "setSendInterval " + millis);
    }

    public static void setLogDestination(String url) {
        Log.i(TAG, "setLogDestination " + url);
    }

    public static void bindUser(String userId, Map<String, String> userInfo) {
        Log.i(TAG, "bindUser " + userId + " " + userInfo);
    }

    public static void unBindUser() {
        Log.i(TAG, "unBindUser");
    }

    public static void onEvent(String event, long duration, Map<String, String> udMap,
            String inputData, String moduleId, String objectId) {
        Log.i(TAG, "onEvent " + event + " " + udMap + " " + inputData + " " + moduleId + " "
                + objectId);
    }
}
