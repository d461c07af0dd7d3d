/*
 * Reads one leg of a FlightItem. Both times are epoch milliseconds turned into Dates, the texts go
 * through FlightItem.str, and direct comes from isDirect "YES".
 */
package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

import java.util.Date;

/** One leg of a FlightItem: flight id, departure and arrival (time in ms, city), stopover text. */
public final class FlightSegment {

    public int flightId;

    public Date departureTime;

    public String departureCity;

    public Date arrivalTime;

    public String arrivalCity;

    public String stopoverInfo;

    public boolean direct;

    public FlightSegment(JsonObject json) {
        flightId = json.has("flightId") ? json.get("flightId").getAsInt() : 0;
        // A missing time becomes new Date(0), the epoch, not null; so a missing time cannot be
        // spotted by a null check.
        departureTime = new Date(json.has("departureTime") ? json.get("departureTime").getAsLong() : 0);
        arrivalTime = new Date(json.has("arrivalTime") ? json.get("arrivalTime").getAsLong() : 0);
        departureCity = FlightItem.str(json, "departureCity");
        arrivalCity = FlightItem.str(json, "arrivalCity");
        stopoverInfo = FlightItem.str(json, "stopoverInfo");
        // The key is isDirect; only "YES", in any case, sets it.
        direct = json.has("isDirect") && "YES".equalsIgnoreCase(json.get("isDirect").getAsString());
    }

    /** "直飞" for a direct leg, else "中转". */
    public String getFlightType() {
        return direct ? "直飞" : "中转";
    }
}
