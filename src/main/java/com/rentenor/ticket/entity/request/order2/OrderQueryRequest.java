/*
 * Produces the same "orderId" body, but the id is a public field assigned after construction
 * rather than passed to a constructor.
 */
package com.rentenor.ticket.entity.request.order2;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderQueryRequest extends BaseRequest {
    public String orderId;

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("orderId", this.orderId);
        return json;
    }
}
