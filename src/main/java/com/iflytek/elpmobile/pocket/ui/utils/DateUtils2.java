package com.iflytek.elpmobile.pocket.ui.utils;

import com.iflytek.elpmobile.framework.utils.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the pocket screens. Times are ms.
 */
public final class DateUtils2 {

    private DateUtils2() {
    }

    public static String formatDate(String pattern, long time) {
        return DateTimeUtils.getLongDateToString(pattern, time);
    }

    /**
     * The time of a date text, 0 when it does not match the pattern.
     */
    public static long parseDate(String date, String pattern) {
        return DateTimeUtils.convertDateToLong(pattern, date);
    }

    /**
     * When an off-sale course goes on sale, e.g. "05月20日 19:00开售".
     */
    public static String formatSaleTime(long saleTime) {
        return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(saleTime)) + "开售";
    }

    /**
     * A course's span: "今天 19:00—20:00" for one day, "05月20日—06月10日" across days.
     */
    public static String formatCourseTime(long beginTime, long endTime) {
        return DateTimeUtils.parseTime(beginTime, endTime);
    }

    /** A lesson's time, as formatCourseTime. */
    public static String formatTimeRange(long beginTime, long endTime) {
        return DateTimeUtils.parseTime(beginTime, endTime);
    }

    /** A planned lesson's time, as formatCourseTime. */
    public static String formatRange(long beginTime, long endTime) {
        return DateTimeUtils.parseTime(beginTime, endTime);
    }

    /**
     * Days only, e.g. "05.20-06.10".
     */
    public static String formatDateRange(long beginTime, long endTime) {
        SimpleDateFormat format = new SimpleDateFormat(DateTimeUtils.DATE_FORMAT_WITHOUT_YEAR, Locale.CHINA);
        return format.format(new Date(beginTime)) + "-" + format.format(new Date(endTime));
    }
}
