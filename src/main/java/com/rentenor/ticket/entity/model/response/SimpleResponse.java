/*
 * Uses UserResponse parsing unchanged and adds no fields or overrides.
 */
package com.rentenor.ticket.entity.model.response;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonObject;

public final class SimpleResponse extends UserResponse {

    public SimpleResponse(JsonObject json) {
        super(json);
    }


}
