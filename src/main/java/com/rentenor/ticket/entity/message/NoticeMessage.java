/*
 * Adds no fields or parsing of its own; construction simply passes the JSON to BaseResponse.
 */
package com.rentenor.ticket.entity.message;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

/**
 * 消息详情
 * 
 */
public final class NoticeMessage extends BaseResponse {

	public NoticeMessage(JsonObject json) {
		super(json);
	}
}
