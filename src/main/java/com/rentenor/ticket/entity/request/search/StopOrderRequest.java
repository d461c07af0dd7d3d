/*
 * Request carrying two identifiers fixed at construction, a stop order ID and an order ID, both
 * written unconditionally on top of the base JSON.
 */
package com.rentenor.ticket.entity.request.search;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class StopOrderRequest extends BaseRequest {

    private String stopOrderId;

    /**
     * 订单ID
     */
    private String orderId;

    public StopOrderRequest(String stopOrderId, String orderId) {
        this.stopOrderId = stopOrderId;
        this.orderId = orderId;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        // Neither value is checked, so whatever the constructor received is passed to put as
        // given.
        json.put("stopOrderId", this.stopOrderId);
        json.put("orderId", this.orderId);

        return json;
    }
}
