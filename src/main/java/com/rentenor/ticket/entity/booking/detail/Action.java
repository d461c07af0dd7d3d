/*
 * Holds an action's numeric type and text data read from a JSON object; a missing key leaves 0 or
 * null.
 */
package com.rentenor.ticket.entity.booking.detail;

import com.google.gson.JsonObject;

public final class Action {

	public int type;
	public String data;
	public static int counter = 0;
	
	public Action(JsonObject jsObject) {
		if (jsObject.has("type")) {
			type = jsObject.get("type").getAsInt();
		}
		if (jsObject.has("data")) {
			data = jsObject.get("data").getAsString();
		}
	}
}
