/*
 * Holds a ticket product's id, name, whole-number price and description, read from the JSON keys
 * "id", "name", "price" and "desc"; missing keys leave 0 or null.
 */
package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

public final class TicketProduct {

	public int ticketId;
	public String ticketName;
	public int ticketPrice;
	public String description;
	
	public TicketProduct(JsonObject jsObject) {
		if (jsObject.has("id")) {
			ticketId = jsObject.get("id").getAsInt();
		}
		if (jsObject.has("name")) {
			ticketName = jsObject.get("name").getAsString();
		}
		if (jsObject.has("price")) {
			ticketPrice = jsObject.get("price").getAsInt();
		}
		if (jsObject.has("desc")) {
			description = jsObject.get("desc").getAsString();
		}
	}
}
