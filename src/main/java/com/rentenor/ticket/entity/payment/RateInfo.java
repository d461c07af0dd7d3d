/*
 * Reads one integer rate from a response JSON object after BaseResponse parses its own fields;
 * rate stays 0 when the key is absent.
 */
package com.rentenor.ticket.entity.payment;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

public final class RateInfo extends BaseResponse {

    public RateInfo(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {
        super.parseFields(json);
        if (json.has("rate")) {
            rate = json.get("rate").getAsInt();
        }
    }
    public int rate;
}
