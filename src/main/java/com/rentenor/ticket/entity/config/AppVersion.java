/*
 * Response type that keeps the "version" object unparsed as a JsonObject after the superclass
 * parse, or null when it is absent.
 */
package com.rentenor.ticket.entity.config;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonObject;

public final class AppVersion extends UserResponse {

	public JsonObject version;

	public AppVersion(final JsonObject jsonObj) {
		super(jsonObj);
	}

	@Override
	protected final void parseData(JsonObject jsonObj) {
		super.parseData(jsonObj);
		if (jsonObj.has("version")) {
			version = jsonObj.getAsJsonObject("version");
		}
	}

}
