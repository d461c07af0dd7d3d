/*
 * Sends a list of order id strings as the orderIds JSON array alongside the base request's fields.
 */
package com.rentenor.ticket.entity.request.order;

import java.util.ArrayList;

import com.rentenor.ticket.entity.api.request.BaseRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrderListRequest extends BaseRequest {

	private ArrayList<String> orderIds = new ArrayList<>();

	public OrderListRequest(ArrayList<String> ordeIds) {
		// Copies the ids into the request's own list, so later changes to the caller's list don't
		// reach the request.
		this.orderIds.addAll(ordeIds);
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		JSONArray orers = new JSONArray();
		for (String id : orderIds) {
			orers.put(id);
		}
		json.put("orderIds", orers);
		return json;
	}
}
