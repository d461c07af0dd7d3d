package com.rentenor.ticket.entity.api.model.order.match;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * A matched ticket of a one-yuan order (ORDER_ONE_YUAN_MATCH_DETAIL): the ids of its passengers
 * (data.pids, the key orders use for passenger ids).
 */
public final class OneYuanMatchDetail extends BaseResponse {

    public List<Integer> passengers;

    public OneYuanMatchDetail(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject data) {
        passengers = list(data, "pids", JsonElement::getAsInt);
    }
}
