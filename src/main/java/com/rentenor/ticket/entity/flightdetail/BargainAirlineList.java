/*
 * Reads the "bargainAirlines" array of a response into FlightSearchResult objects, after the base
 * class has parsed its own fields through the parseFields hook.
 */
package com.rentenor.ticket.entity.flightdetail;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.order.FlightSearchResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class BargainAirlineList extends BaseResponse {
    public List<FlightSearchResult> bargainAirlines;

    public BargainAirlineList(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {
        super.parseFields(json);

        // The list is created before the key check, so a missing key gives an empty list, never
        // null.
        bargainAirlines = new ArrayList<>();

        if (json.has("bargainAirlines")) {
            JsonArray array = json.get("bargainAirlines").getAsJsonArray();

            for (int i=0, size=array.size(); i<size; i++) {
                JsonObject item = array.get(i).getAsJsonObject();

                FlightSearchResult airline = new FlightSearchResult(item);
                bargainAirlines.add(airline);
            }
        }
    }
}
