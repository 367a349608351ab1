package com.iflytek.elpmobile.pocket.ui.utils;

import com.iflytek.elpmobile.framework.utils.PreferencesUtil;

/**
 * Long values the pocket module keeps across runs, in the framework's preferences file.
 */
public final class SharedPrefUtils {

    private SharedPrefUtils() {
    }

    public static long getLong(String key, long defValue) {
        return PreferencesUtil.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        PreferencesUtil.commit(key, value);
    }
}
