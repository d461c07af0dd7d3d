/*
 * Request that writes the order ID passed to its constructor as "orderId" on top of the base JSON,
 * with no blank check.
 */
package com.rentenor.ticket.entity.request.search;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class ItineraryNameRequest extends BaseRequest {

    /**
     * 订单ID
     */
    private String orderId;

    public ItineraryNameRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        json.put("orderId", this.orderId);

        return json;
    }
}
