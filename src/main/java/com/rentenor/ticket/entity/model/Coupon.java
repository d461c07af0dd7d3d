package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

/**
 * One coupon of a list reply (coupon list, special-offer coupons). valid: the coupon was taken and
 * an order waits for payment under orderId.
 */
public final class Coupon {
    public int id;
    public int amount;
    public int count;
    public String status;
    public String statusText;
    public String color;
    public String tag;
    public String description;
    public boolean valid;
    public String orderId;

    public Coupon(JsonObject json) {
        id = json.has("id") ? json.get("id").getAsInt() : 0;
        amount = json.has("amount") ? json.get("amount").getAsInt() : 0;
        count = json.has("count") ? json.get("count").getAsInt() : 0;
        status = json.has("status") ? json.get("status").getAsString() : null;
        statusText = json.has("statusText") ? json.get("statusText").getAsString() : null;
        color = json.has("color") ? json.get("color").getAsString() : null;
        tag = json.has("tag") ? json.get("tag").getAsString() : null;
        description = json.has("description") ? json.get("description").getAsString() : null;
        valid = json.has("valid") && json.get("valid").getAsBoolean();
        orderId = json.has("orderId") ? json.get("orderId").getAsString() : null;
    }
}
