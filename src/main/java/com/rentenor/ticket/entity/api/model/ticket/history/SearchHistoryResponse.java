package com.rentenor.ticket.entity.api.model.ticket.history;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.SearchHistoryItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's past ticket searches (TICKET_SEARCH_HISTORY), from data.ticketSearchHistorys (the
 * server's spelling).
 */
public final class SearchHistoryResponse extends BaseResponse {

    public List<SearchHistoryItem> items;

    public SearchHistoryResponse(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject data) {
        items = new ArrayList<SearchHistoryItem>();
        JsonArray array = data.has("ticketSearchHistorys") ? data.getAsJsonArray("ticketSearchHistorys") : new JsonArray();
        for (int i = 0; i < array.size(); i++) {
            items.add(new SearchHistoryItem(array.get(i).getAsJsonObject()));
        }
    }
}
