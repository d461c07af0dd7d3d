/*
 * Parses the "lowestPriceTickets" array of a response into FlightItem objects. It does this
 * through the parseFields hook that BaseResponse provides.
 */
package com.rentenor.ticket.entity.ticket.search;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.FlightItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Low-price recommendations (TICKET_RECOMMEND_SEARCH_RESULT): offers near the searched ones.
 */
public final class LowestPriceTickets extends BaseResponse {
	public List<FlightItem> lowestPriceTickets;

	public LowestPriceTickets(JsonObject json) {
		super(json);
	}

	@Override
	protected final void parseFields(JsonObject json) {

		// The list is created before the key check, so callers get an empty list rather than null
		// when the field is absent.
		lowestPriceTickets = new ArrayList<FlightItem>();
		if (json.has("lowestPriceTickets")) {
			// Throws if the value is not an array. Each element must be a JSON object or
			// getAsJsonObject throws.
			JsonArray array = (JsonArray) json.get("lowestPriceTickets").getAsJsonArray();
			int n = array.size();
			for (int i = 0; i < n; ++i) {
				JsonObject t = array.get(i).getAsJsonObject();
				FlightItem ticket = new FlightItem(t);
				lowestPriceTickets.add(ticket);
			}
		}
	}
}
