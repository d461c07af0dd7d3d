/*
 * Adds nothing to BaseResponse; the JSON goes straight to the base constructor.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

public final class RefundResponse extends BaseResponse {
    public RefundResponse(JsonObject json) {
        super(json);
    }
}
