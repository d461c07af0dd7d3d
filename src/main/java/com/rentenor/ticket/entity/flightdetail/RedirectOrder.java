/*
 * Response type that carries a redirect link, a passenger list and an optional ticket order, read
 * after the superclass parse.
 */
package com.rentenor.ticket.entity.flightdetail;

import com.rentenor.ticket.entity.order.Passenger;
import com.rentenor.ticket.entity.order.TicketOrder;
import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class RedirectOrder extends UserResponse {

	/** 跳转链接 */
	public String redirect;

	public ArrayList<Passenger> passengers;

	public TicketOrder order;

	public RedirectOrder(JsonObject jsonObj) {
		super(jsonObj);
	}

	@Override
	protected final void parseData(JsonObject jsonObj) {
		super.parseData(jsonObj);
		if (jsonObj.has("redirect")) {
			redirect = jsonObj.get("redirect").getAsString();
		}
		// The list always exists, and is empty when "passengers" is absent. By contrast, redirect
		// and order stay null when their keys are missing.
		passengers = new ArrayList<Passenger>();
		if (jsonObj.has("passengers")) {
			JsonArray paArr = jsonObj.get("passengers").getAsJsonArray();
			for (int i = 0; i < paArr.size(); i++) {
				Passenger p = new Passenger(paArr.get(i).getAsJsonObject());
				passengers.add(p);
			}
		}
		if (jsonObj.has("order")) {
			// The value must be a JSON object; Gson throws otherwise.
			order = new TicketOrder(jsonObj.get("order").getAsJsonObject());
		}
	}
}
