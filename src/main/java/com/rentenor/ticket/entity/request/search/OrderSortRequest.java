/*
 * Paged request that always adds an "orderSort" field after the paging keys built by PagedRequest.
 */
package com.rentenor.ticket.entity.request.search;

import com.rentenor.ticket.entity.request.PagedRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderSortRequest extends PagedRequest {

    /**
     * 排序字段
     */
    public String orderSort;

    public OrderSortRequest(String orderSort) {
        this.orderSort = orderSort;
    }

    /**
     * Delegates with an empty string, so the key is still sent, with an empty value.
     */
    public OrderSortRequest() {
        this("");
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        json.put("orderSort", this.orderSort);

        return json;
    }
}
