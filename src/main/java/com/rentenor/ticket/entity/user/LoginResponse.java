/*
 * Adds nothing to the base response: every field it carries comes from BaseResponse's own parsing
 * of the JSON.
 */
package com.rentenor.ticket.entity.user;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

/**
 * Reply to removing an airline from the favourites (USER_REMOVE_FAV); it carries nothing beyond the state.
 */
public final class LoginResponse extends BaseResponse {

    public LoginResponse(JsonObject json) {
        super(json);
    }
}
