/*
 * A response whose parseFields override is empty and skips super.parseFields, so nothing in the
 * JSON is read through that hook.
 */
package com.rentenor.ticket.entity.home;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

public final class EmptyResponse extends BaseResponse {
    public EmptyResponse(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected final void parseFields(JsonObject jsonObject) {
    }
}
