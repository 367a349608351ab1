/*
 * Wraps one private SharedPreferences file, opened by PREF_NAME through the application context on
 * every call. Typed getters return the caller's default for a missing key, and every setter writes
 * through apply(), which updates memory at once and saves to disk in the background.
 * clearAllTagByPrefix gathers matching keys first, then removes them in a single edit.
 */
package com.zaltator.ets.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltator.ets.ui.main.EtsApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统SharedPreferences存储
 */
public class SysSharePrefUtils {

    private static final String PREF_NAME = "ets_sys_share_pref";

    private static SharedPreferences getPref() {
        return EtsApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return getPref().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPref().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return getPref().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        getPref().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPref().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPref().edit().putBoolean(key, value).apply();
    }

    /**
     * @return the stored text, "" when none
     */
    public static String getStrVal(String key) {
        // A missing key and a stored empty string both come back as "".
        return getPref().getString(key, "");
    }

    public static void putStrVal(String key, String value) {
        getPref().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        getPref().edit().remove(key).apply();
    }

    /**
     * 删除所有以prefix开头的存储项
     */
    public static void clearAllTagByPrefix(String prefix) {
        SharedPreferences pref = getPref();
        List<String> keys = new ArrayList<>();
        // Keys are collected first and removed later, so the map returned by getAll() is never
        // touched while it is being iterated.
        for (String key : pref.getAll().keySet()) {
            // For example, prefix "paper_" removes "paper_1" and "paper_12" but keeps
            // "my_paper_1". An empty prefix matches every key.
            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        // When nothing matches, no editor is opened and nothing is written.
        if (keys.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
