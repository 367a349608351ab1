/*
 * Reports whether a click comes within 300 ms of the last accepted click, keeping that time in a
 * static field shared by all callers.
 */
package com.iflytek.elpmobile.framework.utils;

// 防止短时间内的重复点击
public class ClickUtils {

    private static long  sLastClickTimeMs;
    private static final int CLICK_INTERVAL_MS = 300;

    // 判断是否点击过快
    public static boolean isFastClick() {
        boolean reult = false;
        long clickTime = System.currentTimeMillis();
        long diff = clickTime - sLastClickTimeMs;
        // For example, with a last accepted click at 1000, a click at 1250 counts as fast and
        // leaves the time unchanged, so a click at 1301 passes. A time earlier than the stored one
        // also passes and resets it.
        if (diff > CLICK_INTERVAL_MS || clickTime < sLastClickTimeMs) {
            sLastClickTimeMs = clickTime;
        } else {
            reult = true;
        }
        return reult;
    }
}
