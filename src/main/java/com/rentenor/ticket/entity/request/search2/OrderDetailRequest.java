/*
 * Asks for one order's details by id; the id is fixed at construction and written under "orderId"
 * without any blank check.
 */
package com.rentenor.ticket.entity.request.search2;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderDetailRequest extends BaseRequest {
    private String orderId;

    public OrderDetailRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("orderId", this.orderId);
        return json;
    }
}
