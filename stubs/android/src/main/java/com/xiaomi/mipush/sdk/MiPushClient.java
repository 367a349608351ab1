package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient), which can't be had here.
 * No push service is reached; the calls are only written to the log.
 */
public class MiPushClient {

    private static final String TAG = "MiPushClient";

    public static void setAlias(Context context, String alias, String category) {
        Log.i(TAG, "setAlias " + alias);
    }

    public static void clearNotification(Context context) {
        Log.i(TAG, "clearNotification");
    }
}
