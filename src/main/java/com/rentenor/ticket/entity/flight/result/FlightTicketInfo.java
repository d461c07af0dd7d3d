/*
 * Holds one outbound and return flight pairing with its dates, trip length, price and icon, filled
 * from a JSON object whose keys are each optional.
 */
package com.rentenor.ticket.entity.flight.result;

import com.google.gson.JsonObject;

public final class FlightTicketInfo {
    public int goFlightId;
    public int backFlightId;
    public String goStartDate;
    public String backStartDate;
    public int travelDays;
    /**
     * A whole-number price, unlike the text price in AirlineInfo; when the key is missing it stays
     * 0, as do the two flight ids and travelDays, so a missing value cannot be told from a real
     * zero.
     */
    public int price;
    public String recommendIcon; // 每个机票的推荐 icon url

    public FlightTicketInfo(JsonObject json) {

        if (json.has("goFlightId")) {
            this.goFlightId = json.get("goFlightId").getAsInt();
        }

        if (json.has("backFlightId")) {
            this.backFlightId = json.get("backFlightId").getAsInt();
        }

        // Dates come from keys named goStartYyyyMmDd and backStartYyyyMmDd and are kept as raw
        // strings, not parsed.
        if (json.has("goStartYyyyMmDd")) {
            this.goStartDate = json.get("goStartYyyyMmDd").getAsString();
        }

        if (json.has("backStartYyyyMmDd")) {
            this.backStartDate = json.get("backStartYyyyMmDd").getAsString();
        }

        if (json.has("travelDays")) {
            this.travelDays = json.get("travelDays").getAsInt();
        }

        if (json.has("price")) {
            this.price = json.get("price").getAsInt();
        }

        if (json.has("recommendIcon")) {
            this.recommendIcon = json.get("recommendIcon").getAsString();
        }
    }
}
