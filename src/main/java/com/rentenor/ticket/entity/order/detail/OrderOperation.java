/*
 * Reads an order operation response: after the base parsing it takes the order id and the
 * operation name, and uses "MODIFY" when no "opt" key is sent.
 */
package com.rentenor.ticket.entity.order.detail;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonObject;

public final class OrderOperation extends UserResponse {
    public String orderId;
    public String opt;

    public OrderOperation(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseData(JsonObject json) {
        super.parseData(json);

        if (json.has("orderId")) {
            // A missing "orderId" key leaves this field null.
            orderId = json.get("orderId").getAsString();
        }
        if (json.has("opt")) {
            opt = json.get("opt").getAsString();
        } else {
            opt = "MODIFY";
        }
    }
}
