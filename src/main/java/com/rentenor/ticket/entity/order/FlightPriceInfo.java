/*
 * Reads route endpoints, price and round-trip flag from JSON into protected fields for subclasses;
 * absent keys leave null, 0.0 or false.
 */
package com.rentenor.ticket.entity.order;

import com.google.gson.JsonObject;

/**
 * Description:只有航程和价格的航班数据
 */
public class FlightPriceInfo {

    protected String toLoc;
    protected String fromLoc;
    protected double price;
    protected boolean roundTrip;

    public FlightPriceInfo(JsonObject info) {
        if (info.has("toLoc")) {
            this.toLoc = info.get("toLoc").getAsString();
        }
        if (info.has("fromLoc")) {
            this.fromLoc = info.get("fromLoc").getAsString();
        }

        if (info.has("price")) {
            this.price = info.get("price").getAsDouble();
        }

        // roundTrip is true only for "yes" in any letter case.
        if (info.has("roundTrip")) {
            String value = info.get("roundTrip").getAsString();
            if ("yes".equalsIgnoreCase(value)) {
                this.roundTrip = true;
            } else {
                this.roundTrip = false;
            }
        }

    }

}
