/*
 * Sends a stop-order id and an order id, both from the constructor, as stopOrderId and orderId on
 * top of the base request's fields.
 */
package com.rentenor.ticket.entity.request.query;

import com.rentenor.ticket.entity.api.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class StopOrderRequest extends BaseRequest {
	private String stopOrderId;
	private String orderId;

	public StopOrderRequest(String stopId, String orderId) {
		this.stopOrderId = stopId;
		this.orderId = orderId;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		json.put("stopOrderId", this.stopOrderId);
		json.put("orderId", this.orderId);
		return json;
	}
}
