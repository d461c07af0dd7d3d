/*
 * Extends the base response parse with an optional nested action object.
 */
package com.rentenor.ticket.entity.booking.detail;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

/**
 * Order associated with an action.
 * 
 */
public final class ActionOrder extends BaseResponse {

	public Action action;

	public ActionOrder(JsonObject jsObject) {
		super(jsObject);
	}

	@Override
	protected final void parseFields(JsonObject jsObject) {
		super.parseFields(jsObject);

		// Without this key action stays null; the value must be a JSON object, or Gson's
		// getAsJsonObject throws.
		if (jsObject.has("action")) {
			action = new Action(jsObject.get("action").getAsJsonObject());
		}
	}
}
