/*
 * Adds an optional message type to the base request's JSON; the type comes from whichever
 * constructor was used.
 */
package com.rentenor.ticket.entity.request.message;

import com.rentenor.ticket.entity.request.BaseRequest;
import com.rentenor.ticket.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息类型请求
 * 默认值为空字符串，为空时不输出 type
 *
 */
public final class MessageTypeRequest extends BaseRequest {

	private String type;

	public MessageTypeRequest(String type) {
		this.type = type;
	}

	public MessageTypeRequest() {
		this.type = "";
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		// StringUtil.isBlank decides whether type is sent.
		if (!StringUtil.isBlank(this.type)) {
			json.put("type", type);
		}

		return json;
	}
}
