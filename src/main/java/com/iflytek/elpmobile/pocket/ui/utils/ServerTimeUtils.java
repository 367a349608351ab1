package com.iflytek.elpmobile.pocket.ui.utils;

import com.iflytek.elpmobile.framework.core.AppInfo;

/**
 * The current time as the server sees it (ms): the device clock corrected by the offset the
 * framework keeps in AppInfo.
 */
public final class ServerTimeUtils {

    private ServerTimeUtils() {
    }

    public static long getServerTime() {
        return AppInfo.getCurrTime();
    }

    public static long getCurrentTime() {
        return getServerTime();
    }
}
