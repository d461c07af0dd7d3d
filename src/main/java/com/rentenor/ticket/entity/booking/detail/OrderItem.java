/*
 * Wraps a JSON object in a BaseResponse, adding no fields or parsing of its own.
 */
package com.rentenor.ticket.entity.booking.detail;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

public final class OrderItem extends BaseResponse {

	public OrderItem(JsonObject jsObject) {
		super(jsObject);
	}
}
