/*
 * Builds an order summary from a JSON object by copying each known key into a public field when
 * the key is present. Absent keys leave strings null and numbers at zero, with two exceptions:
 * autoCancelTime falls back to an empty string and roundTrip falls back to true. Numeric keys are
 * read with Gson's getAsInt or getAsDouble, which throw if the value is not a number.
 */
package com.rentenor.ticket.entity.flightdetail;

import com.google.gson.JsonObject;

public final class OrderDetail {

    public String createTime;
    public String autoCancelTime;
    public String fromLoc;
    public String toLoc;
    public String idleTime;
    public String duration;
    public String departureTime;
    public int passengersNum;
    /**
     * Money amounts such as prestoreMoney, unitTotalPrice and totalPrice are doubles, while coupon
     * and monitorCharge are whole ints.
     */
    public double prestoreMoney;
    public int coupon;
    public double unitTotalPrice;
    public double totalPrice;
    public String orderId;
    public boolean roundTrip;
    public int monitorCharge;

    public OrderDetail(JsonObject json) {
        if (json.has("createTime")) {
            this.createTime = json.get("createTime").getAsString();
        }

        if (json.has("autoCancelTime")) {
            // Unlike the other string fields, a missing key here gives "" rather than null.
            this.autoCancelTime = json.get("autoCancelTime").getAsString();
        } else {
            this.autoCancelTime = "";
        }

        if (json.has("fromLoc")) {
            this.fromLoc = json.get("fromLoc").getAsString();
        }

        if (json.has("toLoc")) {
            this.toLoc = json.get("toLoc").getAsString();
        }

        if (json.has("idleTime")) {
            this.idleTime = json.get("idleTime").getAsString();
        }

        if (json.has("duration")) {
            this.duration = json.get("duration").getAsString();
        }

        if (json.has("departureTime")) {
            this.departureTime = json.get("departureTime").getAsString();
        }

        if (json.has("passengersNum")) {
            this.passengersNum = json.get("passengersNum").getAsInt();
        }

        if (json.has("prestoreMoney")) {
            this.prestoreMoney = json.get("prestoreMoney").getAsDouble();
        }

        if (json.has("coupon")) {
            this.coupon = json.get("coupon").getAsInt();
        }

        if (json.has("unitTotalPrice")) {
            this.unitTotalPrice = json.get("unitTotalPrice").getAsDouble();
        }

        if (json.has("totalPrice")) {
            this.totalPrice = json.get("totalPrice").getAsDouble();
        }

        if (json.has("orderId")) {
            this.orderId = json.get("orderId").getAsString();
        }

        // A missing "roundTrip" entry counts as a round trip.
        if (json.has("roundTrip")) {
            String trip = json.get("roundTrip").getAsString();

            // When the key exists, only "YES" in any case counts as a round trip; for example,
            // "no" or "1" both give false.
            if ("YES".equalsIgnoreCase(trip)) {
                this.roundTrip = true;
            } else {
                this.roundTrip = false;
            }
        } else {
            this.roundTrip = true;
        }

        if (json.has("monitorCharge")) {
            this.monitorCharge = json.get("monitorCharge").getAsInt();
        }
    }
}
