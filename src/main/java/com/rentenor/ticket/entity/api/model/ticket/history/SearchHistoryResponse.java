/*
 * Parses the search history reply: parseFields turns each element of the ticketSearchHistorys
 * array into a SearchHistoryItem through the inherited list helper, keeping the server's order.
 */
package com.rentenor.ticket.entity.api.model.ticket.history;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.SearchHistoryItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Function;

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
        // The key is spelled exactly as the server sends it; changing it would stop any items from
        // being read.
        items = list(data, "ticketSearchHistorys", new Function<JsonElement, SearchHistoryItem>() {
            public SearchHistoryItem apply(JsonElement e) {
                return new SearchHistoryItem(e.getAsJsonObject());
            }
        });
    }
}
