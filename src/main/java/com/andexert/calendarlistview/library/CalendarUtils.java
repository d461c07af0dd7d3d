/*
 * Static helpers that build Calendar values in the default time zone: today or any date cut to
 * midnight, and the length of a month. CalendarDay and the month list both use them, so every day
 * they compare sits at midnight.
 */
package com.andexert.calendarlistview.library;

import java.util.Calendar;
import java.util.Date;

/**
 * Day arithmetic for the month calendar.
 */
public final class CalendarUtils {
    private CalendarUtils() {
    }

    /** Today at midnight, local time. */
    public static Calendar getToday() {
        return getCalendar(new Date());
    }

    /** The day of date at midnight, local time. */
    public static Calendar getCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** Number of days in month (0-based) of year. */
    public static int getDaysInMonth(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // getActualMaximum follows the real month length, so month 1 of 2024 gives 29 and of 2023
        // gives 28.
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
