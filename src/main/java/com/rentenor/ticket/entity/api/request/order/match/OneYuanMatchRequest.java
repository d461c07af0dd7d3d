/*
 * Builds the body of a one-yuan match request: the base request's JSON plus orderId and ticketId.
 */
package com.rentenor.ticket.entity.api.request.order.match;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订票请求实体类
 *
 */
public final class OneYuanMatchRequest extends BaseRequest {

    /**
     * 机票订单标识
     */
    public String orderId;
    public int ticketId;

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // org.json removes a key that is put with a null value, so a missing orderId is left out
        // rather than sent as null.
        json.put("orderId", orderId);
        // ticketId is a primitive int, so it is always sent; an unset id goes out as 0.
        json.put("ticketId", ticketId);
        return json;
    }
}
