/*
 * Marks an order response as accepted once the base fields are parsed.
 */
package com.rentenor.ticket.entity.booking.detail;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

public final class FlaggedOrder extends BaseResponse {
	public boolean accepted;

	public FlaggedOrder(JsonObject jsObject) {
		super(jsObject);
	}

	@Override
	protected final void parseFields(JsonObject jsObject) {
		super.parseFields(jsObject);

		// Set unconditionally, since no JSON key is read, so any parsed instance reports true.
		accepted = true;
	}
}
