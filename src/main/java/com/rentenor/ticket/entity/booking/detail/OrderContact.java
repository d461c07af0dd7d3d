/*
 * Extends the base response parse with contact name, mobile and email.
 */
package com.rentenor.ticket.entity.booking.detail;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

public final class OrderContact extends BaseResponse {

	public String contactName;
	public String contactMobile;
	public String contactEmail;

	public OrderContact(JsonObject jsObject) {
		super(jsObject);
	}

	@Override
	protected final void parseFields(JsonObject jsObject) {
		super.parseFields(jsObject);

		// Unlike Contact's JSON constructor, a missing key here leaves the field null rather than
		// an empty string, so callers should check for null.
		if (jsObject.has("contactName")) {
			contactName = jsObject.get("contactName").getAsString();
		}
		if (jsObject.has("contactMobile")) {
			contactMobile = jsObject.get("contactMobile").getAsString();
		}
		if (jsObject.has("contactEmail")) {
			contactEmail = jsObject.get("contactEmail").getAsString();
		}
	}
}
