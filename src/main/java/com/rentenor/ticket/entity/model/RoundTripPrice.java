/*
 * Holds a round-trip fare on top of what BaseItem reads: outbound and return dates taken from the
 * millisecond timestamps dateGo and dateBack, plus the amount.
 */
package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

import java.util.Date;

public final class RoundTripPrice extends BaseItem {
    private Date departureDate;
    private Date returnDate;

    public RoundTripPrice(JsonObject jsonObj) {
        super(jsonObj);
        if (jsonObj.has("dateGo")) {
            Date go = new Date(jsonObj.get("dateGo").getAsLong());
            this.departureDate = go;
        }
        if (jsonObj.has("dateBack")) {
            Date back = new Date(jsonObj.get("dateBack")
                    .getAsLong());
            this.returnDate = back;
        }
        if (jsonObj.has("amount")) {
            // Overrides the inherited amount only when the key exists.
            this.amount = jsonObj.get("amount").getAsDouble();
        }
    }
}
