/*
 * A response type whose parsing hook does nothing, not even calling the base parseData, so no
 * fields are read.
 */
package com.rentenor.ticket.entity.order.extra;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonObject;

public final class EmptyInfo extends UserResponse {

	public EmptyInfo(JsonObject json) {
		super(json);
	}
	
	@Override
	protected final void parseData(JsonObject json) {
	}
}
