/*
 * Parses a baggage list reply: parseFields turns each element of the baggages array into a
 * GoodsInfo, keeping array order.
 */
package com.rentenor.ticket.entity.api.response.order;

import com.rentenor.ticket.entity.model.GoodsInfo;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class BaggageListResponse extends BaseResponse {
    /**
     * Null until a reply with a baggages key is parsed; an empty array gives an empty list.
     */
    public List<GoodsInfo> baggages;

    public BaggageListResponse(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {

        // baggages stays null, not empty, when the key is absent, so readers must check for null.
        if (json.has("baggages")) {
            this.baggages = new ArrayList<>();

            // The value must be an array and each element an object, or the Gson getters throw.
            JsonArray array = json.get("baggages").getAsJsonArray();

            for (JsonElement element : array) {
                JsonObject item  = element.getAsJsonObject();

                GoodsInfo info = new GoodsInfo(item);

                this.baggages.add(info);
            }
        }
    }
}
