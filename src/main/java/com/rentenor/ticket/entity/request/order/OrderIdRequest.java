/*
 * Order request with an optional order ID. The no-arg constructor leaves it unset, and toJson adds
 * "orderId" only when the value is not blank.
 */
package com.rentenor.ticket.entity.request.order;

import com.rentenor.ticket.entity.request.BaseRequest;
import com.rentenor.ticket.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderIdRequest extends BaseRequest {

    /**
     * 订单ID,为空时不传
     */
    private String orderId;

    public OrderIdRequest() {
    }

    public OrderIdRequest(String str) {
        this.orderId = str;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        // A blank ID leaves the base JSON unchanged.
        if (!StringUtil.isBlank(orderId)) {
            json.put("orderId", orderId);
        }

        return json;
    }

}
