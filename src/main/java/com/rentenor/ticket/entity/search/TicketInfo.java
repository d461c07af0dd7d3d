/*
 * Holds one ticket option read from a JSON object: outbound and return flight ids, start dates,
 * trip length, price and an icon value, each set only when its key is present.
 */
package com.rentenor.ticket.entity.search;

import com.google.gson.JsonObject;

public final class TicketInfo {

    public int goFlightId;

    public int backFlightId;

    public int travelDays;

    public String goStartDate;

    public String backStartDate;

    public int price;

    public String recommendIcon;

    public TicketInfo(JsonObject jsonObject) {
        if (jsonObject.has("goFlightId")) {
            goFlightId = jsonObject.get("goFlightId").getAsInt();
        }

        if (jsonObject.has("backFlightId")) {
            backFlightId = jsonObject.get("backFlightId").getAsInt();
        }

        // Dates come from the YyyyMmDd keys and are kept as strings exactly as sent, with no
        // parsing or checking.
        if (jsonObject.has("goStartYyyyMmDd")) {
            goStartDate = jsonObject.get("goStartYyyyMmDd").getAsString();
        }

        if (jsonObject.has("backStartYyyyMmDd")) {
            backStartDate = jsonObject.get("backStartYyyyMmDd").getAsString();
        }

        if (jsonObject.has("travelDays")) {
            travelDays = jsonObject.get("travelDays").getAsInt();
        }

        // Missing ids, days and price stay 0, and missing strings stay null.
        if (jsonObject.has("price")) {
            price = jsonObject.get("price").getAsInt();
        }
        if(jsonObject.has("recommendIcon")){
            recommendIcon = jsonObject.get("recommendIcon").getAsString();
        }
    }
}
