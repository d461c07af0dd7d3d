/*
 * Adds a public orderId, which the caller assigns after the implicit constructor, to the base
 * request's JSON.
 */
package com.rentenor.ticket.entity.request.query;

import com.rentenor.ticket.entity.api.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderCodeRequest extends BaseRequest {
    public String orderId;

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("orderId", this.orderId);
        return json;
    }
}
