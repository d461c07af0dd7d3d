package com.rentenor.ticket.entity.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One coupon of the coupon list (I_COUPONS, I_SELECT_COUPON): status "got" means it can be used;
 * statusText is shown otherwise. description may hold HTML.
 */
public final class Coupon {

    public int id;

    public int amount;

    public String description;

    public String status;

    public String statusText;

    public String tag;

    public String color;

    public int count;

    public Coupon(JsonObject json) {
        id = json.has("id") ? json.get("id").getAsInt() : 0;
        amount = json.has("amount") ? json.get("amount").getAsInt() : 0;
        description = text(json, "description", "");
        status = text(json, "status", "");
        statusText = text(json, "statusText", "");
        tag = text(json, "tag", "");
        color = text(json, "color", "#ff6a00");
        count = json.has("count") ? json.get("count").getAsInt() : 1;
    }

    private static String text(JsonObject json, String key, String def) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }
}
