/*
 * Request whose public orderId field is written as "orderId" on top of the base JSON, with no null
 * or blank check.
 */
package com.rentenor.ticket.entity.request.search;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfirmOrderRequest extends BaseRequest {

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
