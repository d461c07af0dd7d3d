/*
 * Adds a count of the parsed passengers, which is 0 when the list was never created.
 */
package com.rentenor.ticket.entity.model.response;

import com.google.gson.JsonObject;

public final class PassengerListResponse extends PassengerList {
    public PassengerListResponse(JsonObject json) {
        super(json);
    }

    public final int count() {
        return passengers != null ? passengers.size() : 0;
    }
}
