/*
 * Builds a standalone JSON object of baggage, passenger and flight ids. It does not extend a base
 * request, so no base fields are included.
 */
package com.rentenor.ticket.entity.request.query;

import org.json.JSONException;
import org.json.JSONObject;

public final class BaggageFlightRequest {
	
	
	private int baggageId;
	private int pid;
	private int flightId;
	
	public BaggageFlightRequest(int baggageId,int pid,int flightId){
		super();
		this.baggageId = baggageId;
		this.pid = pid;
		this.flightId = flightId;
	}
	
	public JSONObject toJsonObject(){
		JSONObject json = new JSONObject();
		try {
			json.put("baggageId", baggageId);
			json.put("pid", pid);
			json.put("flightId", flightId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
