package com.rentenor.ticket.activity.widget.calendar;

import com.andexert.calendarlistview.library.a_2;

import java.util.List;

/**
 * Days drawn in one price-level colour. The list is stored by reference, not copied.
 */
public final class TrendSegment {
    public List<a_2> days;
    public int color;

    public TrendSegment(List<a_2> days, int color) {
        super();
        this.days = days;
        this.color = color;
    }

}
