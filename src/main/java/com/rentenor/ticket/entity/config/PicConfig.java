/*
 * Holds one picture's image URL and the URL it opens, each null when its JSON key is missing.
 */
package com.rentenor.ticket.entity.config;

import com.google.gson.JsonObject;

public final class PicConfig {
	public String imgUrl;// 图片地址
	public String openUrl;// 跳转地址
	
	public PicConfig(JsonObject json) {
		if (json.has("imgUrl")) {
			this.imgUrl = json.get("imgUrl").getAsString();
		}

		if (json.has("openUrl")) {
			this.openUrl = json.get("openUrl").getAsString();
		}
	}
}
