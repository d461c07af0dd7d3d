/*
 * Adds the passenger id list to FlightDetail: parseFields lets the parent read its fields first,
 * then maps each element of data.pids to an Integer.
 */
package com.rentenor.ticket.entity.api.model.order.match;

import com.rentenor.ticket.entity.order2.FlightDetail;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Function;

/**
 * A matched ticket of a one-yuan order (ORDER_ONE_YUAN_MATCH_DETAIL): its flight detail and the ids
 * the page sends on as flight ids (data.pids).
 */
public final class OneYuanMatchDetail extends FlightDetail {

    public List<Integer> passengers;

    public OneYuanMatchDetail(JsonObject json) {
        super(json);
    }

    @Override
    public final void parseFields(JsonObject data) {
        // Runs the parent parse first, so the flight detail fields are already filled when pids is
        // read.
        super.parseFields(data);
        // list is inherited; each element must be a JSON number or a numeric string for getAsInt.
        passengers = list(data, "pids", new Function<JsonElement, Integer>() {
            public Integer apply(JsonElement e) {
                return e.getAsInt();
            }
        });
    }
}
