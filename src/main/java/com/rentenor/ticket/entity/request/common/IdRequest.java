/*
 * Carries one int id, fixed at construction, which toJson adds to the base request's JSON under
 * the key id.
 */
package com.rentenor.ticket.entity.request.common;

import com.rentenor.ticket.entity.api.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class IdRequest extends BaseRequest {
	private int id;

	public IdRequest(int id) {
		this.id = id;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		json.put("id", this.id);
		return json;
	}
}
