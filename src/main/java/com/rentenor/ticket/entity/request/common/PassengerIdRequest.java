/*
 * Wraps a single int passenger id from the constructor and adds it to the base request's JSON as
 * passengerId.
 */
package com.rentenor.ticket.entity.request.common;

import com.rentenor.ticket.entity.api.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 只带 int 型 passengerId 的请求
 *
 */
public final class PassengerIdRequest extends BaseRequest {
	private int passengerId;

	/**
	 * No range check is made, so 0 or a negative id is sent as given.
	 */
	public PassengerIdRequest(int pid) {
		this.passengerId = pid;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		json.put("passengerId", this.passengerId);
		return json;
	}
}
