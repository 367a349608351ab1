package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent), which can't be had
 * here. It sends nothing; each call is only written to the log.
 */
public class TCAgent {

    private static final String TAG = "TCAgent";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onPageStart(Context context, String pageName) {
        Log.i(TAG, "onPageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.i(TAG, "onPageEnd " + pageName);
    }
}
