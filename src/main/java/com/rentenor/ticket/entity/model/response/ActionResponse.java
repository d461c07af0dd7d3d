/*
 * Extends UserResponse with an optional ActionInfo read from the action object inside the data
 * part.
 */
package com.rentenor.ticket.entity.model.response;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonObject;

public final class ActionResponse extends UserResponse {
    public ActionInfo action;

    public ActionResponse(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseData(final JsonObject data) {
        // The parent's parsing of data runs before action is read.
        super.parseData(data);
        if (data.has("action")){
            action = new ActionInfo(data.get("action").getAsJsonObject());
        }

    }
}
