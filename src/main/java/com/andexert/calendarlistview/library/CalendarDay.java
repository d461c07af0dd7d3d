/*
 * Holds one calendar day as three public int fields and converts it to and from Calendar and Date,
 * always through local-time midnight by way of CalendarUtils. All ordering goes through the
 * private compareTo, which compares year, then month, then day, so equals, isBefore, isAfter and
 * isBetween always agree with each other. The fields are public and mutable, so a day used as a
 * hash key must not be changed afterwards.
 */
package com.andexert.calendarlistview.library;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * One calendar day: year, month (0-based, as in Calendar) and day of month. Days are equal when all three are.
 */
public class CalendarDay implements Serializable {
    public int year;
    public int month;
    public int day;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDay of(int year, int month, int day) {
        return new CalendarDay(year, month, day);
    }

    public static CalendarDay fromCalendar(Calendar calendar) {
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** The day of date; null for no date. */
    public static CalendarDay from(Date date) {
        return date == null ? null : fromCalendar(CalendarUtils.getCalendar(date));
    }

    public static CalendarDay today() {
        return fromCalendar(CalendarUtils.getToday());
    }

    /** Midnight at the start of this day, local time. */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        // clear() wipes the current time first, so the result carries no leftover hours or
        // milliseconds from the moment of the call.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    public Date getDate() {
        return getCalendar().getTime();
    }

    public boolean isBefore(CalendarDay other) {
        return compareTo(other) < 0;
    }

    public boolean isAfter(CalendarDay other) {
        return compareTo(other) > 0;
    }

    /** Whether this day lies from start to end, both included. */
    public boolean isBetween(CalendarDay start, CalendarDay end) {
        return !isBefore(start) && !isAfter(end);
    }

    private int compareTo(CalendarDay other) {
        // Only the sign matters to callers; for 2024-03-05 against 2024-01-20 the years match, so
        // the month difference 2 - 0 = 2 is returned and the first day is after the second.
        return year != other.year ? year - other.year : month != other.month ? month - other.month : day - other.day;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && compareTo((CalendarDay) o) == 0;
    }

    @Override
    public int hashCode() {
        // Equal days have equal fields, so they always hash alike; for example 2024, month 2, day
        // 5 gives (24288 + 2) * 31 + 5 = 752995.
        return (year * 12 + month) * 31 + day;
    }

    @Override
    public String toString() {
        // Month is shifted to 1-based for display and nothing is zero-padded, so year 2024, month
        // 0, day 7 prints as 2024-1-7.
        return year + "-" + (month + 1) + "-" + day;
    }
}
