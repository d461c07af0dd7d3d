package com.rentenor.ticket.entity.ticket.search;

import com.rentenor.ticket.entity.order.FlightSearchResult;
import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the list of lowest-price tickets returned with a user response.
 */
public final class LowestPriceTickets extends UserResponse {
	public List<FlightSearchResult> lowestPriceTickets;;

	public LowestPriceTickets(JsonObject json) {
		super(json);
	}

	@Override
	protected final void parseData(JsonObject json) {
		super.parseData(json);

		// The list is always created, so callers get an empty list, never null, when the key is
		// absent. Each element must be a JSON object or getAsJsonObject throws.
		lowestPriceTickets = new ArrayList<FlightSearchResult>();
		if (json.has("lowestPriceTickets")) {
			JsonArray array = (JsonArray) json.get("lowestPriceTickets").getAsJsonArray();
			int n = array.size();
			for (int i = 0; i < n; ++i) {
				JsonObject t = array.get(i).getAsJsonObject();
				FlightSearchResult ticket = new FlightSearchResult(t);
				lowestPriceTickets.add(ticket);
			}
		}
	}
}
