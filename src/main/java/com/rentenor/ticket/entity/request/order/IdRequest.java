/*
 * Order request that sends the integer given to its constructor as "id", including zero or
 * negative values.
 */
package com.rentenor.ticket.entity.request.order;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class IdRequest extends BaseRequest {

    private int id;

    public IdRequest(int action_id) {
        this.id = action_id;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        json.put("id", this.id);

        return json;
    }
}
