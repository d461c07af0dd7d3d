/*
 * Reads an entrance's enable flag, title, URL and icon (from key iconv35) from JSON.
 */
package com.rentenor.ticket.entity.config;

import com.google.gson.JsonObject;

/**
 * 入口的配置信息
 * 
 */
public final class EntranceInfo {
	public boolean enable = false;
	public String title;
	public String url;
	public String icon;

	public EntranceInfo() {
	}

	public EntranceInfo(JsonObject json) {
		// getAsBoolean accepts JSON true or the string "true" in any case; a string such as "YES"
		// yields false.
		if (json.has("enable")) {
			this.enable = json.get("enable").getAsBoolean();
		}
		
		if (json.has("title")) {
			this.title = json.get("title").getAsString();
		}
		
		if (json.has("url")) {
			this.url = json.get("url").getAsString();
		}
		
		if (json.has("iconv35")) {
			this.icon = json.get("iconv35").getAsString();
		}
	}
}
