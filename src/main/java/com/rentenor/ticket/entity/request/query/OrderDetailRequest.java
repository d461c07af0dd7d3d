/*
 * Holds an order id given to the constructor and writes it into the base request's JSON as
 * orderId.
 */
package com.rentenor.ticket.entity.request.query;

import com.rentenor.ticket.entity.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderDetailRequest extends BaseRequest {
	private String orderId;

	public OrderDetailRequest(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		json.put("orderId", this.orderId);
		return json;
	}
}
