/*
 * Turns one page of the order list reply into TicketOrder objects plus a count of unread orders.
 * The base list entity drives the parsing; this class adds the redPoints count in parseFields and
 * builds each array element into an order in parseArray.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.entity.model.BaseListEntity;
import com.rentenor.ticket.entity.model.TicketOrder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Function;

/**
 * A page of the user's orders (ORDER_LIST); unreadCount is data.redPoints, the orders with news.
 */
public final class OrderListResponse extends BaseListEntity {

    public List<TicketOrder> orders;

    public int unreadCount;

    public OrderListResponse(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject data) {
        super.parseFields(data);
        // A missing or non-primitive redPoints leaves unreadCount at 0, so an object or array
        // under that key is passed over instead of read.
        if (data.has("redPoints") && data.get("redPoints").isJsonPrimitive()) {
            unreadCount = data.get("redPoints").getAsInt();
        }
    }

    @Override
    protected final void parseArray(JsonArray array) {
        orders = list(array, new Function<JsonElement, TicketOrder>() {
            public TicketOrder apply(JsonElement e) {
                // Every element must be a JSON object, since getAsJsonObject throws on anything
                // else.
                return new TicketOrder(e.getAsJsonObject());
            }
        });
    }
}
