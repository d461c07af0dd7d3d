/*
 * After the base fields, reads only the "orderId" string; the field stays null when the key is
 * absent.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

public final class OrderInfo extends BaseResponse {
    public String orderId;       // 订单id

    public OrderInfo(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {
        super.parseFields(json);

        if (json.has("orderId")) {
            orderId = json.get("orderId").getAsString();
        }
    }
}
