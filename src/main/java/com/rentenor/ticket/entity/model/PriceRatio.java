/*
 * Holds a ratio and a price read from a JSON object's ratio and price keys; an absent key leaves
 * 0.0.
 */
package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

public final class PriceRatio {
    private double ratio;
    private double price;

    public PriceRatio(JsonObject jsonObj) {
        if (jsonObj.has("ratio")) {
            this.ratio = jsonObj.get("ratio").getAsDouble();
        }
        if (jsonObj.has("price")) {
            this.price = jsonObj.get("price").getAsDouble();
        }
    }
}
