/*
 * Query request for several orders. The constructor copies the given IDs into the request's own
 * list, and toJson writes them in order as an "orderIds" array.
 */
package com.rentenor.ticket.entity.request.query;

import com.rentenor.ticket.entity.request.BaseRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrderIdsRequest extends BaseRequest {

    /**
     * 订单ID
     */
    private ArrayList<String> orderIds = new ArrayList<String>();

    public OrderIdsRequest(ArrayList<String> src) {
        // Because of the copy, later changes to the caller's list do not affect this request; a
        // null argument throws NullPointerException.
        orderIds.addAll(src);
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        JSONArray array = new JSONArray();
        for (String item : orderIds) {
            array.put(item);
        }

        json.put("orderIds", array);

        return json;
    }

}
