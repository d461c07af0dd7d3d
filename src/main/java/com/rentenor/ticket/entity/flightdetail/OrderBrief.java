/*
 * Response type that adds the order id, read as a string after the superclass parse, or null when
 * it is absent.
 */
package com.rentenor.ticket.entity.flightdetail;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonObject;

public final class OrderBrief extends UserResponse {

	public String orderId;

	public OrderBrief(JsonObject jsonObj) {
		super(jsonObj);
	}

	@Override
	protected final void parseData(JsonObject jsonObj) {
		super.parseData(jsonObj);
		if (jsonObj.has("orderId")) {
			orderId = jsonObj.get("orderId").getAsString();
		}
	}
}
