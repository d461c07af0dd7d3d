/*
 * Pairs a page name and numeric id with its PageConfig, all read from JSON; id stays 0 and the
 * others null when their keys are missing.
 */
package com.rentenor.ticket.entity.config;

import com.google.gson.JsonObject;

public final class PageItem {
	public int id;//唯一标识
	
	public String page;//页面名称
	
	public PageConfig config;//页面内容
	
	public PageItem(JsonObject json) {
		if (json.has("page")) {
			this.page = json.get("page").getAsString();
		}

		if (json.has("config")) {
			config = new PageConfig(json.get("config").getAsJsonObject());
		}
		
		if(json.has("id")){
			id = json.get("id").getAsInt();
		}
	}
}
