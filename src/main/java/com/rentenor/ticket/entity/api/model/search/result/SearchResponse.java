/*
 * Parses the ticket search reply. parseFields maps each groups element to a FlightGroup through
 * the inherited list helper, then reads the polling fields with defaults. An absent pollDelay or
 * timerId becomes 0, and an absent searchToken or recommendation stays null.
 */
package com.rentenor.ticket.entity.api.model.search.result;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Function;

/**
 * Ticket search reply (TICKET_SEARCH_RESULT): one group per from/to city pair. pollDelay > 0 asks
 * the screen to search again after that many ms with timerId and searchToken.
 */
public final class SearchResponse extends BaseResponse {

    public List<FlightGroup> groups;

    /**
     * In milliseconds and read as a long; 0 when absent, which asks for no further search.
     */
    public long pollDelay;

    /**
     * 0 when the reply has none; sent back with searchToken on the next search.
     */
    public int timerId;

    public String searchToken;

    /** A cheaper offer near the search (other dates or destinations), when there is one. */
    public JsonObject recommendedLowestPriceTicket;

    public SearchResponse(JsonObject json) {
        super(json);
    }

    @Override
    protected void parseFields(JsonObject data) {
        groups = list(data, "groups", new Function<JsonElement, FlightGroup>() {
            public FlightGroup apply(JsonElement e) {
                return new FlightGroup(e.getAsJsonObject());
            }
        });
        pollDelay = data.has("pollDelay") ? data.get("pollDelay").getAsLong() : 0;
        timerId = data.has("timerId") ? data.get("timerId").getAsInt() : 0;
        searchToken = data.has("searchToken") ? data.get("searchToken").getAsString() : null;
        // The value must be a JSON object for getAsJsonObject; a missing key leaves the field
        // null.
        recommendedLowestPriceTicket = data.has("recommendedLowestPriceTicket") ? data.getAsJsonObject("recommendedLowestPriceTicket") : null;
    }
}
