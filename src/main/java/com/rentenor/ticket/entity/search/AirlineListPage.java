/*
 * Parses one page of a paged response into a list of FlightSummary airlines, one per element of
 * the airlines array, after the base paged fields.
 */
package com.rentenor.ticket.entity.search;

import com.rentenor.ticket.entity.order.PagedResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class AirlineListPage extends PagedResponse {

    public List<FlightSummary> airlines;

    public AirlineListPage(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected final void parseData(JsonObject jsonObject) {
        super.parseData(jsonObject);
        // Created before the key check, so airlines is empty rather than null when the key is
        // missing; every element must be a JSON object.
        airlines = new ArrayList<>();
        if (jsonObject.has("airlines")) {
            JsonArray airlinesArray = jsonObject.getAsJsonArray("airlines");
            int count = airlinesArray.size();
            for (int i = 0; i < count; i++) {
                FlightSummary flight = new FlightSummary(airlinesArray.get(i).getAsJsonObject());
                airlines.add(flight);
            }
        }
    }

    @Override
    protected final void parseDataList(JsonArray jsonArray) {
    }

}
