/*
 * Extends the base request's JSON with orderId, read from a public field the caller fills in
 * before toJson.
 */
package com.rentenor.ticket.entity.request.query;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderRefRequest extends BaseRequest {
    public String orderId;

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("orderId", this.orderId);
        return json;
    }
}
