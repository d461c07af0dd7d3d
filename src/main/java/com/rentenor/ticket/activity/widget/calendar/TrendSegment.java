/*
 * Pairs the days of one price level with that level's colour; DayTrendWidget builds one segment
 * per level.
 */
package com.rentenor.ticket.activity.widget.calendar;

import com.andexert.calendarlistview.library.CalendarDay;

import java.util.List;

public final class TrendSegment {
    public List<CalendarDay> days;
    public int color;

    public TrendSegment(List<CalendarDay> days, int color) {
        super();
        this.days = days;
        this.color = color;
    }

}
