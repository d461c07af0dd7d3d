/*
 * Adds the public orderId field, set after construction, to the base request's JSON without any
 * check.
 */
package com.rentenor.ticket.entity.request.query;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderSerialRequest extends BaseRequest {
    public String orderId;

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("orderId", this.orderId);
        return json;
    }
}
