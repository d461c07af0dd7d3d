/*
 * Paged order request whose type, set through setType, is always written as "type" after the
 * paging fields, even when it was never set.
 */
package com.rentenor.ticket.entity.request.order;

import com.rentenor.ticket.entity.request.PagedRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class TypedOrderRequest extends PagedRequest {

    /**
     * 类型
     */
    private String type;

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        json.put("type", this.type);

        return json;
    }
}
