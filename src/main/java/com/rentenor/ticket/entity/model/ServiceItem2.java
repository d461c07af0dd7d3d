/*
 * Holds a service type and description; the JSON key for the description is "desc", and missing
 * keys leave null.
 */
package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

public final class ServiceItem2 {

	public String type;
	public String description;

	public ServiceItem2() {

	}

	public ServiceItem2(JsonObject jsObject) {
		if (jsObject.has("type")) {
			type = jsObject.get("type").getAsString();
		}
		if (jsObject.has("desc")) {
			description = jsObject.get("desc").getAsString();
		}
	}
}
