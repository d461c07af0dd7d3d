/*
 * Builds a standalone JSON object of baggageId and pid from the constructor's values, with no base
 * request fields.
 */
package com.rentenor.ticket.entity.request.query;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特殊，非继承自BaseRequest 传递行李id及pid的请求对象
 *
 */
public final class BaggageRequest {

	private int baggageId;
	private int pid;

	public BaggageRequest(int baggageId, int pid) {
		super();
		this.baggageId = baggageId;
		this.pid = pid;
	}

	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("baggageId", baggageId);
			json.put("pid", pid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
