/*
 * Wraps a response object and adds no fields beyond those the base class reads.
 */
package com.rentenor.ticket.entity.flightdetail;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

public final class ExtraInfo extends BaseResponse {
    public ExtraInfo(JsonObject json) {
        super(json);
    }
}
