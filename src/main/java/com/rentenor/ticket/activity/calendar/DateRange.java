package com.rentenor.ticket.activity.calendar;

import com.andexert.calendarlistview.library.CalendarDay;

/**
 * Holds a depart window and a return window; each window is a start and end CalendarDay, and a null field
 * means that end is not picked yet.
 */
public class DateRange {

    public CalendarDay departStart;
    public CalendarDay departEnd;
    public CalendarDay returnStart;
    public CalendarDay returnEnd;

    public boolean initialized;
    public boolean changed;

    public DateRange(){
        this.initialized = true;
    }

    /**
     * Shallow copy: the four dates share their CalendarDay objects with the source, and initialized is
     * set, not copied.
     */
    public DateRange(DateRange dateRange) {
        this.departStart = dateRange.departStart;
        this.departEnd = dateRange.departEnd;
        this.returnStart = dateRange.returnStart;
        this.returnEnd = dateRange.returnEnd;
        this.changed = dateRange.changed;
        this.initialized = true;
    }

}
