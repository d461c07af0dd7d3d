/*
 * Query request that writes the order ID given to its constructor as "orderId" on top of the base
 * JSON, with no blank check.
 */
package com.rentenor.ticket.entity.request.query;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class SingleOrderRequest extends BaseRequest {

    /**
     * 订单ID
     */
    private String orderId;

    public SingleOrderRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        json.put("orderId", this.orderId);

        return json;
    }
}
