/*
 * Response type that adds no fields and relies entirely on the UserResponse parse.
 */
package com.rentenor.ticket.entity.config;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonObject;

public final class PlainConfig extends UserResponse {

	public PlainConfig(JsonObject jsonObj) {
		super(jsonObj);
	}

}
