package com.rentenor.ticket.entity.ticket.search;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonObject;

/**
 * UserResponse subtype that adds nothing; the inherited constructor does all parsing.
 */
public final class ExtraInfo extends UserResponse {
	public ExtraInfo(JsonObject json) {
		super(json);
	}
}
