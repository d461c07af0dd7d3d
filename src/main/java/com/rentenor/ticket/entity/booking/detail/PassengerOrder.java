/*
 * Extends the base response parse with the passenger details held under the "passenger" key.
 */
package com.rentenor.ticket.entity.booking.detail;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.PassengerInfo;
import com.google.gson.JsonObject;

public final class PassengerOrder extends BaseResponse {

	public PassengerInfo passenger;

	public PassengerOrder(JsonObject jsObject) {
		super(jsObject);
	}

	@Override
	protected final void parseFields(JsonObject jsObject) {
		super.parseFields(jsObject);

		// If the key is absent, passenger stays null; its value must be a JSON object, or
		// getAsJsonObject throws.
		if (jsObject.has("passenger")) {
			JsonObject objPassenger = jsObject.get("passenger")
					.getAsJsonObject();
			passenger = new PassengerInfo(objPassenger);
		}
	}
}
