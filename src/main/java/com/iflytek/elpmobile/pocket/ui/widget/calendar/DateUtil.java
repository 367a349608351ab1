package com.iflytek.elpmobile.pocket.ui.widget.calendar;

import java.util.Calendar;

/**
 * Date helpers of the course calendar.
 */
public class DateUtil {

    /**
     * Whether the time (ms since the epoch) falls on the given day, in the device's time zone.
     * A null date matches nothing.
     */
    public static boolean equalCustomDate(CustomDate date, long timeMillis) {
        if (date == null) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.YEAR) == date.year
                && calendar.get(Calendar.MONTH) + 1 == date.month
                && calendar.get(Calendar.DAY_OF_MONTH) == date.day;
    }
}
