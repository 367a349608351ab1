package com.iflytek.elpmobile.pocket.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.elpmobile.pocket.app.PocketAppEnvironment;

/**
 * Small text cache of the pocket module, kept across runs in its own preferences file. A value
 * put with a lifetime (seconds) reads as null once that time has passed.
 */
public final class DataCache2 {

    private static final String FILE_NAME = "pocket_data_cache";
    private static final String EXPIRE_SUFFIX = "#expire";

    private DataCache2() {
    }

    private static SharedPreferences prefs() {
        return PocketAppEnvironment.getInstance().getAppContext()
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Keeps the value until it is replaced. */
    public static void put(String key, String value) {
        put(key, value, 0);
    }

    /** Keeps the value for seconds; 0 or less means no limit. */
    public static void put(String key, String value, int seconds) {
        long expireAt = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
        prefs().edit().putString(key, value).putLong(key + EXPIRE_SUFFIX, expireAt).apply();
    }

    /** The value, or null when there is none or it has expired. */
    public static String get(String key) {
        SharedPreferences prefs = prefs();
        long expireAt = prefs.getLong(key + EXPIRE_SUFFIX, 0);
        if (expireAt > 0 && System.currentTimeMillis() > expireAt) {
            prefs.edit().remove(key).remove(key + EXPIRE_SUFFIX).apply();
            return null;
        }
        return prefs.getString(key, null);
    }
}
