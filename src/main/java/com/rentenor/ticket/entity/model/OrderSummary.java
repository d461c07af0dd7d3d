/*
 * Summarises one order from a JSON object, copying each present key and leaving absent ones at
 * Java defaults.
 */
package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

import java.util.Date;

public final class OrderSummary {
    public String orderId;

    public String status;
    public Date createTime;
    public boolean roundTrip;
    public String fromLoc;
    public String toLoc;
    public double money;

    public OrderSummary(JsonObject jsonObj) {
        if (jsonObj.has("orderId")) {
            this.orderId = jsonObj.get("orderId").getAsString();
        }
        if (jsonObj.has("createTime")) {
            // createTime arrives as a number, and new Date(long) treats it as milliseconds since
            // the epoch; a value of 0 gives the epoch itself.
            Date date = new Date(jsonObj.get("createTime").getAsLong());
            this.createTime = date;
        }
        if (jsonObj.has("fromLoc")) {
            this.fromLoc = jsonObj.get("fromLoc").getAsString();
        }
        if (jsonObj.has("toLoc")) {
            this.toLoc = jsonObj.get("toLoc").getAsString();
        }
        if (jsonObj.has("roundTrip")) {
            // The literal here is lower-case yes, unlike the YES used in other classes, but
            // equalsIgnoreCase makes the two tests behave the same.
            if ("yes".equalsIgnoreCase(jsonObj.get("roundTrip")
                    .getAsString())) {
                this.roundTrip = true;
            } else {
                this.roundTrip = false;
            }
        }
        if (jsonObj.has("status")) {
            this.status = jsonObj.get("status").getAsString();
        }
        if (jsonObj.has("money")) {
            this.money = jsonObj.get("money").getAsDouble();
        }
    }
}
