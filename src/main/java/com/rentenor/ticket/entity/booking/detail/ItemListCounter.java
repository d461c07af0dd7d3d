/*
 * Counts entries in the inherited passengers list, reporting 0 when that list is null.
 */
package com.rentenor.ticket.entity.booking.detail;

import com.google.gson.JsonObject;

public final class ItemListCounter extends ItemListBase {

	public ItemListCounter(JsonObject jsObject) {
		super(jsObject);
	}

	public final int itemCount() {
		return passengers != null ? passengers.size() : 0;
	}
}
