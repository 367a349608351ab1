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
}
