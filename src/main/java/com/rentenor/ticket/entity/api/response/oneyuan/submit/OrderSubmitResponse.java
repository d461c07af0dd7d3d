/*
 * Wraps the reply to adding the passengers of a one-yuan order that was switched to one-key
 * buying; it declares no fields of its own, so callers read only what BaseResponse parses.
 */
package com.rentenor.ticket.entity.api.response.oneyuan.submit;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

/**
 * Reply to adding the passengers of a one-yuan order switched to one-key buying
 * (ORDER_ADD_PASSENGER_ONE_YUAN_TO_ONE_KEY); only the base code and message are read.
 */
public final class OrderSubmitResponse extends BaseResponse {

    public OrderSubmitResponse(JsonObject json) {
        super(json);
    }
}
