/*
 * Paged order request that writes the public orderId field unconditionally, after the paging JSON
 * built by PagedRequest.
 */
package com.rentenor.ticket.entity.request.order;

import com.rentenor.ticket.entity.request.PagedRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderReferenceRequest extends PagedRequest {

    /**
     * 订单ID
     */
    public String orderId;

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        json.put("orderId", this.orderId);

        return json;
    }
}
