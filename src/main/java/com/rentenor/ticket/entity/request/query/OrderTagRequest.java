/*
 * Writes the public orderId that the caller assigns into the base request's JSON; no constructor
 * takes it as an argument.
 */
package com.rentenor.ticket.entity.request.query;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderTagRequest extends BaseRequest {
    public String orderId;

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("orderId", this.orderId);
        return json;
    }
}
