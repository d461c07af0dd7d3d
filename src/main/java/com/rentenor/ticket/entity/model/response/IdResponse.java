/*
 * Adds an integer id read from the data part after the parent's parsing. The id stays 0 when the
 * key is missing.
 */
package com.rentenor.ticket.entity.model.response;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonObject;

public final class IdResponse extends UserResponse {
    public int id;

    public IdResponse(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseData(final JsonObject data) {
        super.parseData(data);
        if (data.has("id")) {
            id = data.get("id").getAsInt();
        }

    }
}
