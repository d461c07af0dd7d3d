/*
 * Inherits all red point parsing from RedPointInfo unchanged and adds nothing.
 */
package com.rentenor.ticket.entity.order.extra;

import com.google.gson.JsonObject;

public final class RedPointSummary extends RedPointInfo {

	public RedPointSummary(JsonObject json) {
		super(json);
	}
}
