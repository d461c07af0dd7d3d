/*
 * Parses a list of OrderDetail entries and an optional desc text from a response JSON object,
 * after BaseResponse reads its own fields.
 */
package com.rentenor.ticket.entity.order2;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.OrderDetail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class OrderSummary extends BaseResponse {

    /**
     * Constructor.
     */
    public OrderSummary(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {
        super.parseFields(json);

        // Unlike OrderIdList, orders stays null when the key is missing. An empty array gives an
        // empty list, and each element must be a JSON object.
        if (json.has("orders")) {
            orders = new ArrayList<OrderDetail>();
            JsonArray array = json.get("orders").getAsJsonArray();
            for (JsonElement jsonElement : array) {
                OrderDetail d = new OrderDetail(jsonElement.getAsJsonObject());
                orders.add(d);
            }
        }
        
        if (json.has("desc")) {
            desc = json.get("desc").getAsString();
        }
    }
    
    public List<OrderDetail> orders;
    
    public String desc;
}
