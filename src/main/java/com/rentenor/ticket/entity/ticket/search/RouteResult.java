/*
 * Parses one route entry: its origin and destination strings plus its "tickets" array, each
 * element turned into a FlightSearchResult.
 */
package com.rentenor.ticket.entity.ticket.search;

import com.rentenor.ticket.entity.order.FlightSearchResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class RouteResult {
	public String fromLoc;
	public String toLoc;
	public List<FlightSearchResult> tickets;

	public RouteResult(JsonObject json) {
		// fromLoc and toLoc stay null when their keys are absent.
		if (json.has("fromLoc")) {
			fromLoc = json.get("fromLoc").getAsString();
		}

		if (json.has("toLoc")) {
			toLoc = json.get("toLoc").getAsString();
		}

		// tickets is never null after construction; it is empty when the key is missing.
		tickets = new ArrayList<FlightSearchResult>();
		if (json.has("tickets")) {
			JsonArray array = (JsonArray) json.get("tickets").getAsJsonArray();
			int n = array.size();
			for (int i = 0; i < n; ++i) {
				JsonObject t = array.get(i).getAsJsonObject();
				FlightSearchResult ticket = new FlightSearchResult(t);
				tickets.add(ticket);
			}
		}
	}
}
