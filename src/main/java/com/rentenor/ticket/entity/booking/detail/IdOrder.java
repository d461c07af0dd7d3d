/*
 * Extends the base response parse with a numeric order id.
 */
package com.rentenor.ticket.entity.booking.detail;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

public final class IdOrder extends BaseResponse {

	public int orderId;

	public IdOrder(JsonObject jsObject) {
		super(jsObject);
	}

	@Override
	protected final void parseFields(JsonObject jsObject) {
		super.parseFields(jsObject);

		// The JSON key is "id", stored as orderId; if absent, orderId stays 0.
		if (jsObject.has("id")) {
			orderId = jsObject.get("id").getAsInt();
		}
	}
}
