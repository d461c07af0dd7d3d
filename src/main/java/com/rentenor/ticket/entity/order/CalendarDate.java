/*
 * Builds a calendar day with holiday flags from one JSON object. Every key is optional, and a
 * missing key leaves its field at the Java default (null or false).
 */
package com.rentenor.ticket.entity.order;

import com.andexert.calendarlistview.library.CalendarDay;
import com.rentenor.ticket.util.DateUtil;
import com.google.gson.JsonObject;

import java.util.Date;

/**
 * Description:带有节日信息的日期
 */
public final class CalendarDate {

    public CalendarDay date;

    public String name;

    public boolean isFestival;

    private boolean isOff;


    public CalendarDate(JsonObject json) {
        if (json.has("name")) {
            this.name = json.get("name").getAsString();
        }
        // Only "yes" in any letter case counts as true; any other value gives false, and the same
        // holds for isOff.
        if (json.has("isFestival")) {
            String value = json.get("isFestival").getAsString();
            if ("yes".equalsIgnoreCase(value)) {
                this.isFestival = true;
            } else {
                this.isFestival = false;
            }
        }

        if (json.has("isOff")) {
            String value = json.get("isOff").getAsString();
            if ("yes".equalsIgnoreCase(value)) {
                this.isOff = true;
            } else {
                this.isOff = false;
            }
        }

        // A date string that fails to parse is silently ignored, so date stays null and callers
        // must null-check it.
        if (json.has("date")) {
            try {
                Date date = DateUtil.parseDate(json.get("date").getAsString(), "yyyyy-MM-dd");
                this.date = CalendarDay.from(date);
            } catch (Exception e) {
            }

        }
    }

}
