/*
 * Extracts the order id from a response after the base class has parsed the shared fields; orderId
 * stays null when the key is absent.
 */
package com.rentenor.ticket.entity.flightdetail;

import com.rentenor.ticket.entity.order.BaseResponse;
import com.google.gson.JsonObject;

public final class OrderIdInfo extends BaseResponse {
    public String orderId;

    public OrderIdInfo(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseData(JsonObject json) {
        super.parseData(json);

        if (json.has("orderId")) {
            this.orderId = json.get("orderId").getAsString();
        }
    }
}
