/*
 * Answers calendar questions by putting each millisecond time into a fresh Calendar in the
 * device's default zone and comparing its fields, measuring today and tomorrow from
 * getCurrentTimeMillis.
 */
package com.iflytek.elpmobile.framework.utils;

import com.iflytek.elpmobile.framework.core.AppInfo;

import java.util.Calendar;

/**
 * Calendar-day comparisons in the device's time zone. "Now" is the server-corrected clock of
 * AppInfo.getCurrTime().
 */
public class DateUtils {

    public static long getCurrentTimeMillis() {
        return AppInfo.getCurrTime();
    }

    public static boolean isSameDayDate(long time1, long time2) {
        Calendar c1 = calendar(time1);
        Calendar c2 = calendar(time2);
        // Year and day of year must both match, since day 45 of two different years falls on
        // different dates.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSamYear(long time1, long time2) {
        return calendar(time1).get(Calendar.YEAR) == calendar(time2).get(Calendar.YEAR);
    }

    public static boolean isToday(long time) {
        return isSameDayDate(time, getCurrentTimeMillis());
    }

    public static boolean isTomorrow(long time) {
        Calendar tomorrow = calendar(getCurrentTimeMillis());
        // Adding one day rolls over into the next year, so on December 31 tomorrow is January 1.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        return isSameDayDate(time, tomorrow.getTimeInMillis());
    }

    private static Calendar calendar(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c;
    }
}
