/*
 * Maps calendar days to festival names, which DayTrendWidget fills from holiday data and hands to
 * the calendar for lookup.
 */
package com.rentenor.ticket.activity.widget.calendar;

import com.andexert.calendarlistview.library.CalendarDay;

import java.util.HashMap;

public final class FestivalDecorator {
    public HashMap<CalendarDay, String> festivals = new HashMap<>();

    /** The festival name of day, or null. */
    public String getFestivalName(CalendarDay day) {
        return festivals.get(day);
    }
}
