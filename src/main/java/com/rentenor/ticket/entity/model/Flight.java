/*
 * Reads one way of a realtime order: the airline, the day and each segment as a BaseOrder in reply
 * order. day is the shared date reader that BaseOrder also uses, and it gives null when a date is
 * missing or has a bad shape.
 */
package com.rentenor.ticket.entity.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rentenor.ticket.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * One way of a realtime order's flight: its airline, departure day and legs (segments, in order).
 * Passed between pages inside a Bundle, so it is Serializable.
 */
public final class Flight implements Serializable {
    public String company;
    public Date date;
    /**
     * Never null: a reply without segments leaves it empty.
     */
    public ArrayList<BaseOrder> segments = new ArrayList<BaseOrder>();

    public Flight(JsonObject json) {
        if (json.has("company")) {
            company = json.get("company").getAsString();
        }
        date = day(json, "date");
        if (json.has("segments")) {
            for (JsonElement e : json.getAsJsonArray("segments")) {
                segments.add(new BaseOrder(e.getAsJsonObject()));
            }
        }
    }

    /** A "yyyy-MM-dd" day under key, or null when absent or not a day. */
    static Date day(JsonObject json, String key) {
        if (!json.has(key)) {
            return null;
        }
        try {
            // A ParseException from DateUtil gives null, so one bad date does not stop the rest of
            // the object from being read.
            return DateUtil.parseDate(json.get(key).getAsString(), "yyyy-MM-dd");
        } catch (java.text.ParseException e) {
            return null;
        }
    }
}
