/*
 * Parses a response holding a list of airline routes, turning each object in the airlines array
 * into an AirlineInfo in array order.
 */
package com.rentenor.ticket.entity.flight.result;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class AirlineListData extends BaseResponse {
    public List<AirlineInfo> airlines;

    public AirlineListData(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {
        // Base class fields are parsed first, then the list is built fresh, so it is empty rather
        // than null when airlines is absent.
        super.parseFields(json);

        this.airlines = new ArrayList<AirlineInfo>();

        if (json.has("airlines")) {
            JsonArray array = json.get("airlines").getAsJsonArray();
            final int size = array.size();
            for (int i = 0; i < size; i++) {
                // Each element must be a JSON object, or getAsJsonObject throws.
                JsonObject item = array.get(i).getAsJsonObject();
                AirlineInfo ai = new AirlineInfo(item);
                airlines.add(ai);
            }
        }
    }
}
