/*
 * Builds the add-favourite request body: the base request's JSON with airlineId added.
 */
package com.rentenor.ticket.entity.api.request.user;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a route to the user's favourites (USER_ADD_FAV).
 */
public final class AddFavRequest extends BaseRequest {

    public int airlineId;

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // airlineId is a primitive int, so an id that was never set is sent as 0.
        json.put("airlineId", airlineId);
        return json;
    }
}
