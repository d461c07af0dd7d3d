/*
 * Holds a year and month in which both being zero means no limit. It renders to a display label or
 * a yyyy-MM string and compares equal on both fields.
 */
package com.rentenor.ticket.entity.model;

import com.andexert.calendarlistview.library.CalendarDay;

public final class YearMonth {
    /**
     * month is public but year is private. The no-argument constructor leaves both at 0, which
     * isUnlimited treats as no limit.
     */
    public int month = 0;
    private int year = 0;

    public YearMonth() {
    }

    public YearMonth(int year, int month) {
        this.month = month;
        this.year = year;
    }

    public boolean isUnlimited() {
        return month == 0 && year == 0;
    }

    @Override
    public String toString() {
        if (isUnlimited()) {
            return "不限";
        }
        // The year is dropped when it equals CalendarDay.today().year: month 3 then shows as 03月, otherwise with
        // a four-digit year first.
        int currentYear = CalendarDay.today().year;
        if (currentYear == year) {
            return String.format("%02d月", month);
        } else {
            return String.format("%04d年%02d月", year, month);
        }
    }

    public String toIsoString() {
        if (isUnlimited()) {
            // An unlimited value gives an empty string. Otherwise year 2024 and month 3 give
            // 2024-03.
            return "";
        }
        return String.format("%04d-%02d", year, month);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof YearMonth)) {
            return false;
        }
        YearMonth ym = (YearMonth) obj;
        return ym.month == this.month && ym.year == this.year;
    }
}
