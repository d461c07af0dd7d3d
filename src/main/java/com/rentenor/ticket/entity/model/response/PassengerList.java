/*
 * Extends PagedResponse by turning the list array it receives into Passenger objects, one for each
 * JSON object in the array.
 */
package com.rentenor.ticket.entity.model.response;

import com.rentenor.ticket.entity.order.PagedResponse;
import com.rentenor.ticket.entity.order.Passenger;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class PassengerList extends PagedResponse {
    public List<Passenger> passengers;

    public PassengerList(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseDataList(final JsonArray data) {
        // Allocated before the null check, so a null array still gives an empty list. Each call
        // replaces any earlier list.
        passengers = new ArrayList<>();
        if (data != null) {
            int total = data.size();
            for (int i = 0; i < total; i++) {
                JsonObject passengerJak = data.get(i).getAsJsonObject();
                Passenger passenger = new Passenger(passengerJak);
                passengers.add(passenger);
            }
        }

    }
}
