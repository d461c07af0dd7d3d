/*
 * Reads one search offer from JSON: its key, route and airline texts, its sort number, price and
 * discount, and its legs as FlightSegment in reply order. str is the null-safe text reader that
 * FlightSegment reuses.
 */
package com.rentenor.ticket.entity.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One offer of a search result: its legs (outbound, then return), price and discount, the match
 * type of a near match, and flightKey/sortOrder by which polled results are merged and sorted.
 */
public final class FlightItem {

    public String flightKey;

    public String route;

    public long sortOrder;

    public String airline;

    public double price;

    public double discount;

    public boolean roundTrip;

    public String matchType;

    public String recommendIconUrl;

    /**
     * Never null; it stays empty when the reply has no segments.
     */
    public List<FlightSegment> segments = new ArrayList<FlightSegment>();

    public FlightItem(JsonObject json) {
        flightKey = str(json, "flightKey");
        route = str(json, "route");
        airline = str(json, "airline");
        matchType = str(json, "matchType");
        recommendIconUrl = str(json, "recommendIconUrl");
        // Missing numbers give 0, so an offer without sortOrder has sort number 0.
        sortOrder = json.has("sortOrder") ? json.get("sortOrder").getAsLong() : 0;
        price = json.has("price") ? json.get("price").getAsDouble() : 0;
        discount = json.has("discount") ? json.get("discount").getAsDouble() : 0;
        // Only "YES", in any case, marks a round trip; a missing key gives false.
        roundTrip = json.has("roundTrip") && "YES".equalsIgnoreCase(json.get("roundTrip").getAsString());
        if (json.has("segments")) {
            for (JsonElement e : json.getAsJsonArray("segments")) {
                segments.add(new FlightSegment(e.getAsJsonObject()));
            }
        }
    }

    static String str(JsonObject json, String key) {
        // Returns null for a missing key or a JSON null, which Gson's getAsString would otherwise
        // reject.
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }
}
