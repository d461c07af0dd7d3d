/*
 * Extends FlightDetail parsing with order-specific fields. The superclass constructor reads the
 * JSON first, then this one adds the order id, round-trip flag, departure date range, expected
 * price and paid flag. Dates that fail to parse are logged and left null.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.util.DateUtil;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.util.Date;

public final class PayedOrder extends FlightDetail {
    public String orderId;
    public boolean payed;
    public double expectedPrice;
    public boolean roundTrip;
    public Date departureDateMin;
    public Date departureDateMax;

    public PayedOrder(JsonObject json) {
        super(json);

        if (json.has("orderId")) {
            this.orderId = json.get("orderId").getAsString();
        }
        if (json.has("roundTrip")) {
            // Only "YES" in any case counts as a round trip; other values give false, and an
            // absent key leaves false.
            if ("YES".equalsIgnoreCase(json.get("roundTrip").getAsString())) {
                this.roundTrip = true;
            } else {
                this.roundTrip = false;
            }
        }

        if (json.has("departureTimeStrMin")) {
            try {
                this.departureDateMin = DateUtil.parseDate(json.get("departureTimeStrMin").getAsString(), "yyyy-MM-dd");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (json.has("departureTimeStrMax")) {
            try {
                this.departureDateMax = DateUtil.parseDate(json.get("departureTimeStrMax").getAsString(), "yyyy-MM-dd");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (json.has("expectedPrice")) {
            this.expectedPrice = json.get("expectedPrice").getAsDouble();
        }
        if (json.has("status")) {
            // payed is true only for the status text "PAYED" in any case; every other status, or
            // none, leaves it false.
            if ("PAYED".equalsIgnoreCase(json.get("status").getAsString())) {
                this.payed = true;
            } else {
                this.payed = false;
            }
        }
    }
}
