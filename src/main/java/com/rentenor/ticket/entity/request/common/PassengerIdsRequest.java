/*
 * Sends a list of passenger ids as a JSON array on top of a paged request's fields.
 */
package com.rentenor.ticket.entity.request.common;

import java.util.ArrayList;

import com.rentenor.ticket.entity.api.request.PagedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PassengerIdsRequest extends PagedRequest {

	public ArrayList<Integer> pids;

	public PassengerIdsRequest() {
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		// A null pids list leaves the key out, while an empty list sends pids as [].
		if (pids != null) {
			JSONArray ids = new JSONArray();
			for (Integer id : pids) {
				ids.put(id.intValue());
			}
			json.put("pids", ids);
		}
		return json;
	}
}
