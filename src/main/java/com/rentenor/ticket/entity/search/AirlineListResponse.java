/*
 * Does the same airline-list parsing as AirlineListPage but on a plain response: each element of
 * the airlines array becomes a FlightSummary.
 */
package com.rentenor.ticket.entity.search;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class AirlineListResponse extends UserResponse {

    public List<FlightSummary> airlines;

    public AirlineListResponse(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected final void parseData(JsonObject jsonObject) {
        super.parseData(jsonObject);
        // The list is always created, so it is empty, not null, when the key is absent.
        airlines = new ArrayList<>();
        if (jsonObject.has("airlines")) {
            JsonArray airlinesArray = jsonObject.get("airlines").getAsJsonArray();
            int count = airlinesArray.size();
            for (int i = 0; i < count; i++) {
                FlightSummary flight = new FlightSummary(airlinesArray.get(i).getAsJsonObject());
                airlines.add(flight);
            }

        }
    }
}
