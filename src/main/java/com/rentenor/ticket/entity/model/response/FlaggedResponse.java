/*
 * Sets enabled to true whenever the data part is parsed, without reading any key from it.
 * Otherwise enabled stays false.
 */
package com.rentenor.ticket.entity.model.response;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonObject;

public final class FlaggedResponse extends UserResponse {
    public boolean enabled;

    public FlaggedResponse(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseData(final JsonObject data) {
        super.parseData(data);
        enabled = true;


    }
}
