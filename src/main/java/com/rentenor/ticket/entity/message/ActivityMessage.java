/*
 * Extends BaseResponse with an activity message's coupon amount, type, title, content, image URL
 * and redirect URL.
 */
package com.rentenor.ticket.entity.message;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

/**
 * 消息详情
 * 
 */
public final class ActivityMessage extends BaseResponse {
	public int amount;// 优惠券金额
	public String type;
	public String title;
	public String content;
	public String imgUrl;
	public String redirectUrl;

	public ActivityMessage(JsonObject json) {
		super(json);
	}

	@Override
	protected final void parseFields(JsonObject json) {
		super.parseFields(json);
		if (json.has("amount")) {
			this.amount = json.get("amount").getAsInt();
		}

		if (json.has("type")) {
			this.type = json.get("type").getAsString();
		}

		if (json.has("title")) {
			this.title = json.get("title").getAsString();
		}

		if (json.has("content")) {
			this.content = json.get("content").getAsString();
		}

		if (json.has("imgUrl")) {
			this.imgUrl = json.get("imgUrl").getAsString();
		}

		if (json.has("redirectUrl")) {
			this.redirectUrl = json.get("redirectUrl").getAsString();
		}
	}
}
