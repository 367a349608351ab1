package com.iflytek.elpmobile.pocket.ui.widget.calendar;

import java.io.Serializable;

/**
 * A day of the course calendar: year, month (1 to 12) and day of month.
 */
public class CustomDate implements Serializable {

    public int year;
    public int month;
    public int day;

    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
