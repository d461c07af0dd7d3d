/*
 * Callers set the public orderId field directly, and toJson adds it to the base request's JSON
 * under orderId.
 */
package com.rentenor.ticket.entity.request.query;

import com.rentenor.ticket.entity.api.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderKeyRequest extends BaseRequest {
    public String orderId;

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("orderId", this.orderId);
        return json;
    }
}
