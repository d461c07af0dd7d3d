/*
 * Summarises the seats sold at one price: a count, the price and a display color read from JSON.
 */
package com.rentenor.ticket.entity.order;

import android.graphics.Color;

import com.google.gson.JsonObject;

/**
 * Description:座位价格的汇总信息
 */
public final class SeatPrice {

    public int num;
    public int price;
    public int color;

    public SeatPrice(JsonObject info) {
        if (info.has("num")) {
            this.num = info.get("num").getAsInt();
        }

        if (info.has("price")) {
            this.price = info.get("price").getAsInt();
        }

        // Color.parseColor takes strings such as "#FF0000", giving 0xFFFF0000, and throws
        // IllegalArgumentException on unknown text; a missing key leaves 0.
        if (info.has("color")) {
            this.color = Color.parseColor(info.get("color").getAsString());
        }

    }

}
