/*
 * Adds order-level fields on top of what the BaseOrder constructor reads from the same JSON
 * object: an id, a round-trip flag, a departure date window, an expected price and a paid flag.
 * Each field is set only when its key is present.
 */
package com.rentenor.ticket.entity.model;

import com.rentenor.ticket.util.DateUtil;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.util.Date;

public final class OrderDetail extends BaseOrder {
    public String orderId;
    public boolean roundTrip;
    public Date departureDateMin;
    public Date departureDateMax;
    public double expectedPrice;
    public boolean paid;

    public OrderDetail(JsonObject jsonObj) {
        // super(jsonObj) must run first, so the fields below are assigned after the parent has
        // read the object.
        super(jsonObj);
        if (jsonObj.has("orderId")) {
            this.orderId = jsonObj.get("orderId").getAsString();
        }
        if (jsonObj.has("roundTrip")) {
            if ("YES".equalsIgnoreCase(jsonObj.get("roundTrip")
                    .getAsString())) {
                this.roundTrip = true;
            } else {
                this.roundTrip = false;
            }
        }

        // departureTimeStrMin and departureTimeStrMax are parsed as yyyy-MM-dd without trimming.
        // On ParseException the trace is printed and that bound stays null.
        if (jsonObj.has("departureTimeStrMin")) {
            try {
                this.departureDateMin = DateUtil.parseDate(jsonObj.get("departureTimeStrMin").getAsString(), "yyyy-MM-dd");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (jsonObj.has("departureTimeStrMax")) {
            try {
                this.departureDateMax = DateUtil.parseDate(jsonObj.get("departureTimeStrMax").getAsString(), "yyyy-MM-dd");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (jsonObj.has("expectedPrice")) {
            this.expectedPrice = jsonObj.get("expectedPrice").getAsDouble();
        }

        // paid is true only for the status PAYED in any case, so "payed" counts; every other
        // status, such as "PAID" or "NEW", gives false.
        if (jsonObj.has("status")) {
            if ("PAYED".equalsIgnoreCase(jsonObj.get("status")
                    .getAsString())) {
                this.paid = true;
            } else {
                this.paid = false;
            }
        }
    }
}
