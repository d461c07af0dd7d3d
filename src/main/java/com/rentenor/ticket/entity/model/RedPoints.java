package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

/**
 * The counts behind the red badges: home tab, orders, messages and the rest of the mine tab
 * (server keys index, order, msg, i).
 */
public final class RedPoints {
    /**
     * The four counts are read from the keys index, order, msg and i in that order.
     */
    public int homeCount;
    public int orderCount;
    public int messageCount;
    public int extraCount;

    public RedPoints() {
    }

    public RedPoints(int homeCount, int orderCount, int messageCount, int extraCount) {
        this.homeCount = homeCount;
        this.orderCount = orderCount;
        this.messageCount = messageCount;
        this.extraCount = extraCount;
    }

    /**
     * Each missing key gives 0; for example {"order":2} gives counts of 0, 2, 0 and 0.
     */
    public RedPoints(JsonObject json) {
        this(json.has("index") ? json.get("index").getAsInt() : 0,
                json.has("order") ? json.get("order").getAsInt() : 0,
                json.has("msg") ? json.get("msg").getAsInt() : 0,
                json.has("i") ? json.get("i").getAsInt() : 0);
    }
}
