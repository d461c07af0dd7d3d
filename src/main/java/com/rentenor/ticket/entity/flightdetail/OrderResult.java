/*
 * Response type that adds nothing to the UserResponse parse.
 */
package com.rentenor.ticket.entity.flightdetail;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonObject;

public final class OrderResult extends UserResponse {
	public OrderResult(JsonObject jsonObj) {
		super(jsonObj);
	}
}
