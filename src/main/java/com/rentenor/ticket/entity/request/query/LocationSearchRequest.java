/*
 * Builds a route search body from origin and destination lists and a round-trip flag, all fixed at
 * construction.
 */
package com.rentenor.ticket.entity.request.query;

import java.util.List;

import com.rentenor.ticket.entity.api.request.BaseRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  航段搜索接口的请求json
 */
public final class LocationSearchRequest extends BaseRequest {

	private List<String> fromLocs;
	private List<String> toLocs;
	private boolean roundTrip;

	public LocationSearchRequest(List<String> fromLocs, List<String> toLocs, boolean roundTrip) {
		super();
		// The lists are kept by reference, so changes the caller makes before toJson appear in the
		// output.
		this.fromLocs = fromLocs;
		this.toLocs = toLocs;
		this.roundTrip = roundTrip;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();

		JSONArray fromCodes = new JSONArray();
		JSONArray toCodes = new JSONArray();

		// A null list is tolerated and sent as an empty array, so fromLocs and toLocs are both
		// present in every body.
		if (this.fromLocs != null) {
			for (String code : fromLocs) {
				fromCodes.put(code);
			}
		}

		if (this.toLocs != null) {
			for (String code : toLocs) {
				toCodes.put(code);
			}
		}
		
		json.put("fromLocs", fromCodes);
		json.put("toLocs", toCodes);
		// The flag goes out as the string YES or NO.
		if (this.roundTrip) {
			json.put("roundTrip", "YES");
		} else {
			json.put("roundTrip", "NO");
		}
		return json;
	}
}
