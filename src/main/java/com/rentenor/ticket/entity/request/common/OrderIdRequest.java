/*
 * Adds the public orderId field to a paged request's JSON; callers assign orderId directly after
 * the no-argument constructor.
 */
package com.rentenor.ticket.entity.request.common;

import com.rentenor.ticket.entity.api.request.PagedRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderIdRequest extends PagedRequest {
	public String orderId;

	public OrderIdRequest() {
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		json.put("orderId", orderId);
		return json;
	}
}
