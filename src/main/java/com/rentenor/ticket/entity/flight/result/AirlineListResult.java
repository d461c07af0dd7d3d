/*
 * Applies the same airline list parsing as AirlineListData, but on the list-entity base class,
 * turning each object in the airlines array into an AirlineInfo.
 */
package com.rentenor.ticket.entity.flight.result;

import com.rentenor.ticket.entity.model.BaseListEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class AirlineListResult extends BaseListEntity {
    public List<AirlineInfo> airlines;

    public AirlineListResult(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {
        super.parseFields(json);

        // A fresh empty list is set on every parse, so an absent airlines key yields zero routes
        // rather than null.
        this.airlines = new ArrayList<AirlineInfo>();

        if (json.has("airlines")) {
            JsonArray array = json.getAsJsonArray("airlines");
            final int size = array.size();
            for (int i = 0; i < size; i++) {
                // Elements are converted in array order, so list positions match the order the
                // server sent.
                JsonObject item = array.get(i).getAsJsonObject();
                AirlineInfo ai = new AirlineInfo(item);
                airlines.add(ai);
            }
        }
    }

    @Override
    protected final void parseArray(JsonArray array) {

    }

}
