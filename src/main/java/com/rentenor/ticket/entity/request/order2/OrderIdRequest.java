/*
 * Sends a single order id, set once in the constructor and written under "orderId" with no blank
 * check.
 */
package com.rentenor.ticket.entity.request.order2;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderIdRequest extends BaseRequest {
    private String orderId;

    public OrderIdRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("orderId", this.orderId);
        return json;
    }
}
