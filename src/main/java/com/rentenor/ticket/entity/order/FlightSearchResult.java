/*
 * Parses one search hit: scalar fields plus a flights array turned into FlightSegment2 objects in
 * array order. Exceptions from malformed values are not caught here and reach the caller.
 */
package com.rentenor.ticket.entity.order;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:搜索航班的结果
 */
public final class FlightSearchResult {

    public String nearType;

    /**
     * 是否是往返
     */
    public boolean roundTrip;

    /**
     * 总价
     */
    public double totalPrice;

    /**
     * 每个行程的详细信息
     */
    public List<FlightSegment2> flights;

    public String uuid;

    public int rank;

    public double discount;

    public FlightSearchResult(JsonObject info) {
        if (info.has("nearType")) {
            this.nearType = info.get("nearType").getAsString();
        }
        if (info.has("roundTrip")) {
            String value = info.get("roundTrip").getAsString();
            if ("YES".equalsIgnoreCase(value)) {
                this.roundTrip = true;
            } else {
                this.roundTrip = false;
            }
        }

        // totalPrice prefers "totalPrice" and falls back to "price"; with neither it stays 0.0.
        if (info.has("totalPrice")) {
            this.totalPrice = info.get("totalPrice").getAsDouble();
        } else if (info.has("price")) {
            this.totalPrice = info.get("price").getAsDouble();
        }

        if (info.has("discount")) {
            this.discount = info.get("discount").getAsDouble();
        }

        // flights is always a non-null list, empty when the key is absent, so callers can iterate
        // without a null check.
        this.flights = new ArrayList<FlightSegment2>();
        if (info.has("flights")) {
            JsonArray array = info.get("flights").getAsJsonArray();
            for (JsonElement item : array) {
                // Each array element must be an object; a non-object element makes getAsJsonObject
                // throw.
                JsonObject o = item.getAsJsonObject();
                FlightSegment2 s = new FlightSegment2(o);
                this.flights.add(s);
            }
        }

        if (info.has("uuid")) {
            this.uuid = info.get("uuid").getAsString();
        }

        if (info.has("rank")) {
            this.rank = info.get("rank").getAsInt();
        }
    }

}
