package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

/**
 * The route part of an order or flight leg: fromLoc and toLoc as fromCity and toCity, and the
 * airline's companyId.
 */
public class BaseOrder {

    public String fromCity;

    public String toCity;

    public int companyId;

    public BaseOrder(JsonObject json) {
        if (json.has("fromLoc")) {
            fromCity = json.get("fromLoc").getAsString();
        }
        if (json.has("toLoc")) {
            toCity = json.get("toLoc").getAsString();
        }
        if (json.has("companyId")) {
            companyId = json.get("companyId").getAsInt();
        }
    }
}
