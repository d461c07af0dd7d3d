/*
 * Carries a long message id from the constructor and adds it to the base request's JSON as msgId.
 */
package com.rentenor.ticket.entity.request.message;

import com.rentenor.ticket.entity.api.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageIdRequest extends BaseRequest {
	private long msgId;

	public MessageIdRequest(long msgId) {
		this.msgId = msgId;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		json.put("msgId", this.msgId);
		return json;
	}
}
