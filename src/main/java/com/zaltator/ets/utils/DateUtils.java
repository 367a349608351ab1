package com.zaltator.ets.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

    /**
     * @return the time in ms of a date text in the given pattern, 0 when it does not parse
     */
    public static long formatStr2Long(String dateStr, String pattern) {
        if (StringUtils.strEmpty(dateStr)) {
            return 0;
        }
        try {
            Date date = new SimpleDateFormat(pattern, Locale.US).parse(dateStr);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * @return the count of calendar days from the day of startTime to the day of endDate; negative
     * when endDate is earlier
     */
    public static int getDaySpacing(long startTime, Date endDate) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startTime);
        Calendar end = Calendar.getInstance();
        end.setTime(endDate);
        // noon of each day keeps a daylight-saving shift from changing the count
        start.set(Calendar.HOUR_OF_DAY, 12);
        end.set(Calendar.HOUR_OF_DAY, 12);
        long dayMs = 24L * 60 * 60 * 1000;
        return (int) Math.round((end.getTimeInMillis() - start.getTimeInMillis()) / (double) dayMs);
    }

    /**
     * @return the time (ms) as text in the given pattern
     */
    public static String formatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * @return true when the time (ms) is on today's date
     */
    public static boolean isToDay(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * @return today as "yyyy-MM-dd", with the time ("yyyy-MM-dd HH:mm:ss") when withTime
     */
    public static String getCurFormatDateStr(boolean withTime) {
        return formatDate(System.currentTimeMillis(), withTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
    }

    /**
     * @return now as "yyyy-MM-dd HH:mm:ss" (the client time sent with answers)
     */
    public static String getCurTimeStr() {
        return getCurFormatDateStr(true);
    }

    /**
     * @return a count of seconds as "mm:ss", or "h:mm:ss" from an hour
     */
    public static String getTimeCountFormat(int seconds) {
        int s = Math.max(0, seconds);
        int hours = s / 3600;
        int minutes = (s % 3600) / 60;
        int secs = s % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * @return the time from nowSec to endSec (both in seconds) as "2天3小时", "3小时20分钟" or
     * "20分钟"; "" when endSec is not later
     */
    public static String getSpace2Time(long endSec, long nowSec) {
        long space = endSec - nowSec;
        if (space <= 0) {
            return "";
        }
        long days = space / (24 * 3600);
        long hours = (space % (24 * 3600)) / 3600;
        long minutes = (space % 3600) / 60;
        if (days > 0) {
            return days + "天" + (hours > 0 ? hours + "小时" : "");
        } else if (hours > 0) {
            return hours + "小时" + (minutes > 0 ? minutes + "分钟" : "");
        }
        return Math.max(1, minutes) + "分钟";
    }

    /**
     * @return a create time "yyyy-MM-dd HH:mm:ss" as "今天 HH:mm" when it is today, else
     * "yyyy-MM-dd HH:mm"; other text as it is
     */
    public static String dealCreateTime(String create) {
        long time = formatStr2Long(create, "yyyy-MM-dd HH:mm:ss");
        if (time <= 0) {
            return create == null ? "" : create;
        }
        return isToDay(time) ? "今天 " + formatDate(time, "HH:mm") : formatDate(time, "yyyy-MM-dd HH:mm");
    }
}
