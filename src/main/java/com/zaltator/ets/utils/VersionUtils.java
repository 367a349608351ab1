package com.zaltator.ets.utils;

import android.content.Context;

/**
 * 版本更新检查。There is no update server; the stored system config has no version field, so a
 * check finds no update.
 */
public class VersionUtils {

    private static final String LOG_TAG = "VersionUtils";

    /**
     * @param listener told the result; may be null
     */
    public static void autoCheckUpdate(Context context, OnCheckUpdateListener listener) {
        FileLogUtils.i(LOG_TAG, "autoCheckUpdate: no version in the system config, no update");
        if (listener != null) {
            listener.onChecked(false);
        }
    }

    public interface OnCheckUpdateListener {
        void onChecked(boolean hasUpdate);
    }
}
