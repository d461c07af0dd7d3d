/*
 * Holds an order id string from the constructor and adds it to the base request's JSON under
 * orderId, without checking it.
 */
package com.rentenor.ticket.entity.request.order;

import com.rentenor.ticket.entity.api.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderRequest extends BaseRequest {
	private String orderId;

	public OrderRequest(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		json.put("orderId", this.orderId);
		return json;
	}
}
