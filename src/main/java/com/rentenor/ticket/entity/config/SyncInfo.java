/*
 * Response type that reads only the sync version time and the document details.
 */
package com.rentenor.ticket.entity.config;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class SyncInfo extends UserResponse {

	public String synVerTime;

	public JsonArray documentDetails;

	public SyncInfo(final JsonObject jsonObj) {
		super(jsonObj);
	}

	// 不调用父类解析
	@Override
	protected final void parseData(final JsonObject jsonObj) {
		// Both keys are optional and missing ones leave null. documentDetails is kept as the
		// unparsed JsonArray.
		if (jsonObj.has("synVerTime")) {
			synVerTime = jsonObj.get("synVerTime").getAsString();
		}
		if (jsonObj.has("documentDetails")) {
			documentDetails = jsonObj.get("documentDetails").getAsJsonArray();
		}
	}

}
