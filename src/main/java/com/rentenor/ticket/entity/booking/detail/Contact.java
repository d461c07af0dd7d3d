/*
 * Holds one set of contact details, built either from three strings or from JSON, where a missing
 * key becomes an empty string rather than null.
 */
package com.rentenor.ticket.entity.booking.detail;

import com.google.gson.JsonObject;

import java.io.Serializable;

public final class Contact implements Serializable {

	public String contactName;
	public String contactEmail;
	public String contactMobile;

	/**
	 * The parameter order is name, mobile, email, which differs from the field order, so callers
	 * must pass the mobile number second.
	 */
	public Contact(String contactName, String contactMobile, String contactEmail) {
		super();
		this.contactName = contactName;
		this.contactMobile = contactMobile;
		this.contactEmail = contactEmail;
	}

	public Contact(JsonObject jsObject) {
		if (jsObject.has("contactName")) {
			contactName = jsObject.get("contactName").getAsString();
		} else {
			contactName = "";
		}
		if (jsObject.has("contactEmail")) {
			contactEmail = jsObject.get("contactEmail").getAsString();
		} else {
			contactEmail = "";
		}
		if (jsObject.has("contactMobile")) {
			contactMobile = jsObject.get("contactMobile").getAsString();
		} else {
			contactMobile = "";
		}
	}

}
