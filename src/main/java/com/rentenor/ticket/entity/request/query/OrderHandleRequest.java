/*
 * Takes an order id at construction and adds it under orderId to the JSON built by the base
 * request.
 */
package com.rentenor.ticket.entity.request.query;

import com.rentenor.ticket.entity.api.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderHandleRequest extends BaseRequest {
	private String orderId;

	public OrderHandleRequest(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		json.put("orderId", this.orderId);
		return json;
	}
}
