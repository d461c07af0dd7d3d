/*
 * Parses one from/to city pair of a search reply. A missing city key becomes an empty string, and
 * each flights element becomes a FlightItem in array order.
 */
package com.rentenor.ticket.entity.api.model.search.result;

import com.rentenor.ticket.entity.model.FlightItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The flights of one from/to city pair in a SearchResponse. */
public final class FlightGroup {

    public String fromCity;

    public String toCity;

    /**
     * Starts empty, so a group without flights has an empty list rather than null.
     */
    public List<FlightItem> flights = new ArrayList<FlightItem>();

    public FlightGroup(JsonObject json) {
        fromCity = json.has("fromCity") ? json.get("fromCity").getAsString() : "";
        toCity = json.has("toCity") ? json.get("toCity").getAsString() : "";
        if (json.has("flights")) {
            // getAsJsonArray casts the value, so flights must hold an array.
            for (JsonElement e : json.getAsJsonArray("flights")) {
                flights.add(new FlightItem(e.getAsJsonObject()));
            }
        }
    }
}
