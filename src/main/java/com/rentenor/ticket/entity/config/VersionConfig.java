/*
 * Response type whose parse step does nothing, so it adds no fields of its own.
 */
package com.rentenor.ticket.entity.config;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonObject;

public final class VersionConfig extends UserResponse {

	public VersionConfig(JsonObject jsonObj) {
		super(jsonObj);
	}

	// 不做任何解析，也不调用父类解析
	@Override
	protected final void parseData(JsonObject jsonObj) {
	}
}
