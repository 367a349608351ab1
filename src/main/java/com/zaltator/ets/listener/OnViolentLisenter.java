/*
 * Debounces clicks with one static timestamp shared by every instance, so an accepted click on any
 * listener blocks all of them for 500 ms.
 */
package com.zaltator.ets.listener;

import com.zaltator.ets.utils.FileLogUtils;

/**
 *
 * <p/>
 *     防快速点击
 */
public class OnViolentLisenter {

    final static String LOG_TAG = "OnViolentLisenter";

    /**
     * 最后一次点击的时间
     */
    public static long mLastClickTimeStamp = 0;

    /**
     * 判断是否时快速点击
     *
     * @return 快速点击时返回true，反之false
     */
    public boolean isViolentClick() {
        boolean isViolentClick = false;
        long timeNow = System.currentTimeMillis();
        long timeStampDiff = timeNow - mLastClickTimeStamp;

        // Only accepted clicks move the timestamp: clicks at 1000, 1300 and 1600 ms are accepted,
        // rejected and accepted. Math.abs also rejects a clock stepped back by under 500 ms.
        if (Math.abs(timeStampDiff) < 500) {
            isViolentClick = true;
            FileLogUtils.i(LOG_TAG, "isViolentClick [" + mLastClickTimeStamp + "," + timeNow + "]");
        } else {
            mLastClickTimeStamp = timeNow;
        }
        return isViolentClick;
    }
}
