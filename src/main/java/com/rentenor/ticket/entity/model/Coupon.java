/*
 * Reads one coupon from JSON. Missing keys fall back per field: numbers to 0 and count to 1.
 * status and statusText become an empty string, tag and orderId null. color and description keep
 * their initial values, and the two flags are read by yes().
 */
package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

/**
 * One coupon of the user (coupon list, coupon select, a coupon got from an exchange or a notice).
 * status "got" means it can be used; a got coupon tied to an order has hasOrder and that orderId.
 */
public final class Coupon {
    public int id;
    public int amount;
    public String status;
    public String statusText;
    public String color = "#ff6a00";
    public int count = 1;
    public String tag;
    public String description = "";
    public boolean valid;
    public boolean hasOrder;
    public String orderId;

    public Coupon(JsonObject json) {
        if (json.has("id")) {
            id = json.get("id").getAsInt();
        }
        if (json.has("amount")) {
            amount = json.get("amount").getAsInt();
        }
        status = str(json, "status", "");
        statusText = str(json, "statusText", "");
        // The field's own initial value is passed as the default, so a reply without color keeps
        // "#ff6a00"; description does the same with "".
        color = str(json, "color", color);
        if (json.has("count")) {
            count = json.get("count").getAsInt();
        }
        tag = str(json, "tag", null);
        description = str(json, "description", description);
        valid = yes(json, "valid");
        hasOrder = yes(json, "hasOrder");
        orderId = str(json, "orderId", null);
    }

    private static String str(JsonObject json, String key, String def) {
        // A JSON null is treated like a missing key, because Gson's JsonNull fails in getAsString.
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : def;
    }

    /** true, "true" or "yes" in any case. */
    private static boolean yes(JsonObject json, String key) {
        if (!json.has(key) || json.get(key).isJsonNull()) {
            return false;
        }
        String v = json.get(key).getAsString();
        // "YES" or a JSON true gives true; "1", "no" or a missing key gives false.
        return "true".equalsIgnoreCase(v) || "yes".equalsIgnoreCase(v);
    }
}
