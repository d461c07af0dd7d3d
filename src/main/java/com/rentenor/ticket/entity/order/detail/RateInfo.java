/*
 * Reads the integer "rate" after the base parsing; it stays 0 when the key is missing.
 */
package com.rentenor.ticket.entity.order.detail;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonObject;

public final class RateInfo extends UserResponse {
    public int rate;

    public RateInfo(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseData(JsonObject json) {
        super.parseData(json);

        if (json.has("rate")) {
            rate = json.get("rate").getAsInt();
        }
    }
}
