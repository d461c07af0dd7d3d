/*
 * Parses a list of paid orders and a description text, building one PayedOrder per element of the
 * orders array after the base fields.
 */
package com.rentenor.ticket.entity.order2;

import com.rentenor.ticket.entity.order.PayedOrder;
import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class OrderListResponse extends UserResponse {

    public String description;

    public List<PayedOrder> orders;

    public OrderListResponse(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected final void parseData(JsonObject jsonObject) {
        super.parseData(jsonObject);
        // orders stays null when the key is absent, so callers must check for null as well as for
        // an empty list.
        if (jsonObject.has("orders")) {
            orders = new ArrayList<>();
            JsonArray orderArray = jsonObject.get("orders").getAsJsonArray();
            for (JsonElement element : orderArray) {
                PayedOrder order = new PayedOrder(element.getAsJsonObject());
                orders.add(order);
            }
        }

        // The description comes from the JSON key desc.
        if (jsonObject.has("desc")) {
            description = jsonObject.get("desc").getAsString();
        }
    }
}
