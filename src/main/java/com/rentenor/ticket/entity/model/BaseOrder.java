/*
 * Reads the route of an order or leg from JSON. Flight builds one per segment, and the two dates
 * go through Flight.day, so this class and Flight must share a package. Missing keys give null for
 * the cities and dates, 0 for companyId, and an empty string for the airports and times.
 */
package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.Date;

/**
 * The route part of an order or flight leg: fromLoc and toLoc as fromCity and toCity, and the
 * airline's companyId; a leg of a Flight also has its airports, times and days.
 */
public class BaseOrder implements Serializable {

    public String fromCity;

    public String toCity;

    public int companyId;

    public String departAirport;

    public String arriveAirport;

    public String departTime;

    public String arriveTime;

    public Date departDate;

    public Date arriveDate;

    public BaseOrder(JsonObject json) {
        // fromCity and toCity stay null when their keys are absent, unlike the airport and time
        // strings below, which fall back to an empty string.
        if (json.has("fromLoc")) {
            fromCity = json.get("fromLoc").getAsString();
        }
        if (json.has("toLoc")) {
            toCity = json.get("toLoc").getAsString();
        }
        if (json.has("companyId")) {
            companyId = json.get("companyId").getAsInt();
        }
        departAirport = json.has("departAirport") ? json.get("departAirport").getAsString() : "";
        arriveAirport = json.has("arriveAirport") ? json.get("arriveAirport").getAsString() : "";
        departTime = json.has("departTime") ? json.get("departTime").getAsString() : "";
        arriveTime = json.has("arriveTime") ? json.get("arriveTime").getAsString() : "";
        // Flight.day gives null for a missing day or one that does not parse as yyyy-MM-dd, so a
        // bad date does not fail the whole leg.
        departDate = Flight.day(json, "departDate");
        arriveDate = Flight.day(json, "arriveDate");
    }
}
