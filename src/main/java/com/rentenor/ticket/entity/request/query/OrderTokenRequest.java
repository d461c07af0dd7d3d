/*
 * Takes an order id in its constructor and adds it, unchecked, to the base request's JSON under
 * orderId.
 */
package com.rentenor.ticket.entity.request.query;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderTokenRequest extends BaseRequest {
	private String orderId;

	public OrderTokenRequest(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		json.put("orderId", this.orderId);
		return json;
	}
}
