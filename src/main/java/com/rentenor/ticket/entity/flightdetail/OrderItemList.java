/*
 * Parses a paged list of ticket orders plus a red-point count. parseDataList turns each element of
 * the array it receives into a TicketOrder, and parseData adds redPoints on top of the base paged
 * fields.
 */
package com.rentenor.ticket.entity.flightdetail;

import com.rentenor.ticket.entity.order.PagedResponse;
import com.rentenor.ticket.entity.order.TicketOrder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class OrderItemList extends PagedResponse {
    public List<TicketOrder> items;
    public int redPoints;

    public OrderItemList(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseDataList(JsonArray array) {
        // A fresh list is built on each call, so an empty array gives an empty list.
        items = new ArrayList<>();

        for (int i = 0, size=array.size(); i < size; i++) {
            JsonObject item = array.get(i).getAsJsonObject();

            TicketOrder order = new TicketOrder(item);
            items.add(order);
        }
    }

    @Override
    protected final void parseData(JsonObject json) {
        super.parseData(json);

        if (json.has("redPoints")) {
            this.redPoints = json.get("redPoints").getAsInt();
        } else {
            // Set to 0 explicitly when the key is absent, so no earlier value survives a reparse.
            this.redPoints = 0;
        }
    }
}
