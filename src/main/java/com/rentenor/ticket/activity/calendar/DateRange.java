package com.rentenor.ticket.activity.calendar;

import com.andexert.calendarlistview.library.a_2;

/**
 * Holds a depart window and a return window; each window is a start and end a_2, and a null field
 * means that end is not picked yet.
 */
public class DateRange {

    public a_2 departStart;
    public a_2 departEnd;
    public a_2 returnStart;
    public a_2 returnEnd;

    public boolean initialized;
    public boolean changed;

    public DateRange(){
        this.initialized = true;
    }

    /**
     * Shallow copy: the four dates share their a_2 objects with the source, and initialized is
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
