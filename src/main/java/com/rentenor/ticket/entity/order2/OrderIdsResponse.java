/*
 * Reads a list of order id strings and a channel name from a response, after the base class has
 * parsed its own fields.
 */
package com.rentenor.ticket.entity.order2;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class OrderIdsResponse extends UserResponse {

    public ArrayList<String> orderIds;

    public String channel;

    public OrderIdsResponse(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected final void parseData(JsonObject jsonObject) {
        super.parseData(jsonObject);
        // The list is created before the key check, so orderIds is empty, not null, when the key
        // is missing; each element must be a JSON primitive read as a string.
        orderIds = new ArrayList<>();
        if (jsonObject.has("orderIds")) {
            JsonArray itemsArray = jsonObject.get("orderIds").getAsJsonArray();
            int itemsCount = itemsArray.size();
            for (int i = 0; i < itemsCount; i++) {
                String id = itemsArray.get(i).getAsString();
                orderIds.add(id);
            }
        }

        if (jsonObject.has("channel")) {
            channel = jsonObject.get("channel").getAsString();
        }
    }
}
