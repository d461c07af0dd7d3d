/*
 * Parses a list of ticket options, building one TicketInfo per element of the ticketSinfos array
 * after the base fields.
 */
package com.rentenor.ticket.entity.search;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class TicketListResponse extends UserResponse {

    public List<TicketInfo> ticketInfos;

    public TicketListResponse(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected final void parseData(JsonObject jsonObject) {
        super.parseData(jsonObject);
        // The list is always created, so it is empty rather than null when the key is missing, and
        // each element must be a JSON object.
        ticketInfos = new ArrayList<>();
        if (jsonObject.has("ticketSinfos")) {
            JsonArray itemsArray = jsonObject.getAsJsonArray("ticketSinfos");
            int itemsCount = itemsArray.size();
            for (int i = 0; i < itemsCount; i++) {
                TicketInfo info = new TicketInfo(itemsArray.get(i).getAsJsonObject());
                ticketInfos.add(info);
            }
        }
    }
}
