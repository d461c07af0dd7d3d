/*
 * Stores the constructor's order id and appends it as orderId to the base request's JSON, with no
 * validation.
 */
package com.rentenor.ticket.entity.request.query;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderInfoRequest extends BaseRequest {
	private String orderId;

	public OrderInfoRequest(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		json.put("orderId", this.orderId);
		return json;
	}
}
