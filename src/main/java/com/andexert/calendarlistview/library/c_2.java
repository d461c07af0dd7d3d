/*
 * Callbacks of the month adapter d: getMonthCount sets its row count on every getCount, and the a
 * methods receive each tap's outcome.
 */
package com.andexert.calendarlistview.library;

/**
 * Told by the day calendar how many months to show and what the user picks.
 */
public interface c_2 {
    int getMonthCount();

    /** A day was chosen (selected true) or the choice was dropped (selected false). */
    void a(CalendarDay day, boolean selected);

    /** A range was completed: range.a is its first day, range.b its last. */
    void a(d.a_2<CalendarDay> range);
}
