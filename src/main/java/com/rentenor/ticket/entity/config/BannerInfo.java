/*
 * Reads a banner's image URL, caption and target URL from JSON; each field stays null when its key
 * is missing.
 */
package com.rentenor.ticket.entity.config;

import com.google.gson.JsonObject;

public final class BannerInfo {
	public String imgUrl;// 图片地址
	public String text;// 文字描述
	public String gotoUrl;// 跳转地址
	
	public BannerInfo(JsonObject json) {
		if (json.has("imgUrl")) {
			this.imgUrl = json.get("imgUrl").getAsString();
		}

		if (json.has("text")) {
			this.text = json.get("text").getAsString();
		}

		if (json.has("gotoUrl")) {
			this.gotoUrl = json.get("gotoUrl").getAsString();
		}
	}
}
