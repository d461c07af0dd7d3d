/*
 * Adds no fields or parsing to BaseResponse; the constructor just passes the JSON on.
 */
package com.rentenor.ticket.entity.user;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

/**
 * Reply to adding an airline to the favourites (USER_ADD_FAV); it carries nothing beyond the state.
 */
public final class ShareResponse extends BaseResponse {

    public ShareResponse(JsonObject json) {
        super(json);
    }
}
