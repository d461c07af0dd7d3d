/*
 * Wraps a reply with no payload of its own, so only what BaseResponse parses is available.
 */
package com.rentenor.ticket.entity.user;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

/**
 * Reply to signing out (USER_LOGOUT); it carries nothing beyond the state.
 */
public final class LogoutResponse extends BaseResponse {

    public LogoutResponse(JsonObject json) {
        super(json);
    }
}
