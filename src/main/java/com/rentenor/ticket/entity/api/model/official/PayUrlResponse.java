/*
 * Reads the address of an official-website order's pay-success page from the reply's jumpUrl entry
 * into url.
 */
package com.rentenor.ticket.entity.api.model.official;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

/**
 * The pay-success page of an official-website order (REAL_TIME_OFFICIAL_PAY_SUCCESS). url stays
 * null when the response has no "jumpUrl" entry.
 */
public final class PayUrlResponse extends BaseResponse {

    public String url;

    public PayUrlResponse(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {

        if (json.has("jumpUrl")) {
            // Unlike the share links in OfficialRealtimeOrderDetail, no API base is prefixed, so
            // the value is used exactly as sent.
            this.url = json.get("jumpUrl").getAsString();
        }
    }
}
