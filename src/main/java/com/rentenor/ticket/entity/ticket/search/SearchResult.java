/*
 * Parses a flight search response: the per-route results, an optional recommended lowest-price
 * round trip, polling hints and a query id.
 */
package com.rentenor.ticket.entity.ticket.search;

import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.order.flight.RoundTripOrder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class SearchResult extends UserResponse {
	public ArrayList<RouteResult> ticketSearchResults;
	public RoundTripOrder recommendedLowestPriceTicket;
	public int pollCount;
	public int pollMillis;
	public String queryId;

	public SearchResult(JsonObject json) {
		super(json);
	}

	@Override
	protected final void parseData(JsonObject json) {
		// The parent parses first, then the search-specific fields are added on top.
		super.parseData(json);

		// Always non-null; it is empty when no routes are sent.
		ticketSearchResults = new ArrayList<RouteResult>();
		if (json.has("ticketSearchResults")) {
			JsonArray array = (JsonArray) json.get("ticketSearchResults").getAsJsonArray();
			int n = array.size();
			for (int i = 0; i < n; ++i) {
				JsonObject t = array.get(i).getAsJsonObject();
				RouteResult r = new RouteResult(t);
				ticketSearchResults.add(r);
			}
		}

		// Left null when the server sends no recommendation, so callers must check before use.
		if (json.has("recommendedLowestPriceTicket")) {
			recommendedLowestPriceTicket = new RoundTripOrder(json.get("recommendedLowestPriceTicket").getAsJsonObject());
		}

		// pollCount and pollMillis stay 0 and queryId stays null when absent. A caller that polls
		// on them must treat 0 as no polling hint.
		if (json.has("pollCount")) {
			pollCount = json.get("pollCount").getAsInt();
		}

		if (json.has("pollMillis")) {
			pollMillis = json.get("pollMillis").getAsInt();
		}

		if (json.has("queryId")) {
			queryId = json.get("queryId").getAsString();
		}
	}
}
