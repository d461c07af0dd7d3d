package com.rentenor.ticket.activity.widget.calendar;

import com.andexert.calendarlistview.library.a_2;

import java.util.HashMap;

/**
 * Maps a day to its festival name. setTrendData fills it with one name per day.
 */
public final class FestivalDecorator {
    public HashMap<a_2, String> festivals = new HashMap<>();
}
