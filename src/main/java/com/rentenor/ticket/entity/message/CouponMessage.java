/*
 * Adds no fields or parsing of its own; it only passes the JSON to BaseResponse.
 */
package com.rentenor.ticket.entity.message;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

public final class CouponMessage extends BaseResponse {

	public CouponMessage(JsonObject json) {
		super(json);
	}
}
