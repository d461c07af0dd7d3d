/*
 * Inherits all red point parsing from RedPointInfo unchanged and adds nothing.
 */
package com.rentenor.ticket.entity.order.extra;

import com.google.gson.JsonObject;

public final class RedPointDetail extends RedPointInfo {

	public RedPointDetail(JsonObject json) {
		super(json);
	}
}
