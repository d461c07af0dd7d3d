/*
 * Reads one page of passengers: BaseListEntity parses the page info and passes data.dataList to
 * parseArray, which turns each element into a PassengerInfo.
 */
package com.rentenor.ticket.entity.booking.detail;

import com.rentenor.ticket.entity.model.BaseListEntity;
import com.rentenor.ticket.entity.model.PassengerInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Function;

/**
 * One page of the user's passengers (I_PASSENGER_LIST).
 */
public class ItemListBase extends BaseListEntity {

    public List<PassengerInfo> passengers;

    public ItemListBase(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseArray(JsonArray array) {
        // BaseResponse.list treats a null array as empty, so a reply without dataList gives an
        // empty list; passengers stays null only when the reply has no data object.
        passengers = list(array, new Function<JsonElement, PassengerInfo>() {
            public PassengerInfo apply(JsonElement e) {
                return new PassengerInfo(e.getAsJsonObject());
            }
        });
    }
}
