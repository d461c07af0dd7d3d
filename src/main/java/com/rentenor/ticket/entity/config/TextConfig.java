/*
 * Holds a text block's content read from JSON, or null when the content key is missing.
 */
package com.rentenor.ticket.entity.config;

import com.google.gson.JsonObject;

public final class TextConfig {
	public String content;//文本内容
	
	public TextConfig(JsonObject json) {
		if (json.has("content")) {
			this.content = json.get("content").getAsString();
		}
	}
}
