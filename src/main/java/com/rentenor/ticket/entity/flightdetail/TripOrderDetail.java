/*
 * Response type that parses passenger and flight arrays into entity lists after the superclass
 * parse, handling both keys the same way as TripDetail.
 */
package com.rentenor.ticket.entity.flightdetail;

import com.rentenor.ticket.entity.order.FlightInfo;
import com.rentenor.ticket.entity.order.Passenger;
import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class TripOrderDetail extends UserResponse {

	public ArrayList<Passenger> passengers;
	public ArrayList<FlightInfo> flights;

	public TripOrderDetail(JsonObject jsonObj) {
		super(jsonObj);
	}

	@Override
	protected final void parseData(JsonObject jsonObj) {
		super.parseData(jsonObj);
		// passengers is never null, but flights stays null when "flights" is absent. Callers must
		// check flights before iterating it.
		passengers = new ArrayList<Passenger>();
		if (jsonObj.has("passengers")) {
			JsonArray paArr = jsonObj.get("passengers").getAsJsonArray();
			for (int i = 0; i < paArr.size(); i++) {
				Passenger p = new Passenger(paArr.get(i).getAsJsonObject());
				passengers.add(p);
			}
		}
		if (jsonObj.has("flights")) {
			flights = new ArrayList<FlightInfo>();
			JsonArray airArr = jsonObj.get("flights").getAsJsonArray();
			for (JsonElement jsonElement : airArr) {
				FlightInfo f = new FlightInfo(jsonElement.getAsJsonObject());
				flights.add(f);
			}
		}
	}
}
