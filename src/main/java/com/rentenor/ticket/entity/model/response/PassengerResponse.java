/*
 * Extends UserResponse with a single Passenger built from the passenger object in the data part.
 * The field is left null when that key is missing.
 */
package com.rentenor.ticket.entity.model.response;

import com.rentenor.ticket.entity.order.Passenger;
import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonObject;

public final class PassengerResponse extends UserResponse {
    public Passenger passenger;

    public PassengerResponse(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseData(final JsonObject data) {
        // The parent's parsing runs first, so its fields are set before passenger is read.
        super.parseData(data);

        if (data.has("passenger")) {
            JsonObject passengerJak = data.get("passenger").getAsJsonObject();
            passenger = new Passenger(passengerJak);
        }

    }
}
