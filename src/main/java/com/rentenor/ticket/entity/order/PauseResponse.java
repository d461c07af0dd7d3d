/*
 * Reads the paused order's id from a reply whose other parts are left to BaseResponse.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

/**
 * Reply to ORDER_PAUSE: the id of the order whose hunting was paused.
 */
public final class PauseResponse extends BaseResponse {
    public String orderId;

    public PauseResponse(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {
        // Without an orderId key the field stays null.
        if (json.has("orderId")) {
            orderId = json.get("orderId").getAsString();
        }
    }
}
