/*
 * Parses a user response plus its search history array into FlightQuery objects, after the
 * parent's own parsing runs.
 */
package com.rentenor.ticket.entity.ticket.search;

import com.rentenor.ticket.entity.order.FlightQuery;
import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class SearchHistoryList extends UserResponse {
	public List<FlightQuery> ticketSearchHistories;

	public SearchHistoryList(JsonObject json) {
		super(json);
	}

	@Override
	protected final void parseData(JsonObject json) {
		super.parseData(json);

		// Always non-null; it stays empty when the key is missing.
		ticketSearchHistories = new ArrayList<FlightQuery>();
		// The key must match the server's spelling "ticketSearchHistorys"; any other string finds
		// nothing and leaves the list empty.
		if (json.has("ticketSearchHistorys")) {
			JsonArray array = (JsonArray) json.get("ticketSearchHistorys").getAsJsonArray();
			int n = array.size();
			for (int i = 0; i < n; ++i) {
				JsonObject t = array.get(i).getAsJsonObject();
				FlightQuery ticket = new FlightQuery(t);
				ticketSearchHistories.add(ticket);
			}
		}
	}
}
