/*
 * Adds nothing to UserResponse and leaves all parsing of the JSON to the parent constructor.
 */
package com.rentenor.ticket.entity.model.response;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonObject;

/**
 * 用于返回没有data的response
 */
public final class EmptyResponse extends UserResponse {

    public EmptyResponse(JsonObject json) {
        super(json);
    }


}
