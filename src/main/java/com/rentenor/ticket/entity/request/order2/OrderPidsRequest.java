/*
 * Builds an order request that carries the order id and, when given, the passenger ids as a JSON
 * array.
 */
package com.rentenor.ticket.entity.request.order2;

import com.rentenor.ticket.entity.api.request.BaseRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单请求实体类
 *
 */
public final class OrderPidsRequest extends BaseRequest {

    /**
     * 机票订单标识
     */
    public String orderId;
    /**
     * 乘机人ID，为null时不提交该字段
     */
    public List<Integer> pids;

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("orderId", orderId);
        // An empty list still sends an empty array, and a list of 3 and 7 gives "pids":[3,7]. A
        // null element fails unboxing with a NullPointerException.
        if (pids != null) {
            JSONArray array = new JSONArray();
            for (int pid : pids) {
                array.put(pid);
            }
            json.put("pids", array);
        }
        return json;
    }
}
