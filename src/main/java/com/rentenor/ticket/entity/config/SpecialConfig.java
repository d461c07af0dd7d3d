/*
 * Reads a topic's enable flag, title and four page strings from JSON; the page strings live in a
 * nested pages object, and each field stays null when missing.
 */
package com.rentenor.ticket.entity.config;

import com.google.gson.JsonObject;

/**
 * 专题相关配置
 * 
 */
public final class SpecialConfig {
	public boolean enable = false;
	public String homepage;
	public String special;
	public String fromLoc;
	public String toLoc;
	public String specialTitle;

	public SpecialConfig() {
	}

	public SpecialConfig(JsonObject json) {
		if (json.has("enable")) {
			// getAsBoolean treats JSON true or the string "true" in any case as enabled; other
			// strings give false.
			this.enable = json.get("enable").getAsBoolean();
		}
		
		if (json.has("pages")) {
			JsonObject pageJson = json.get("pages").getAsJsonObject();
			if(pageJson.has("homepage")){
				homepage = pageJson.get("homepage").getAsString();
			}
			if(pageJson.has("special")){
				special = pageJson.get("special").getAsString();
			}
			if(pageJson.has("fromLoc")){
				fromLoc = pageJson.get("fromLoc").getAsString();
			}
			if(pageJson.has("toLoc")){
				toLoc = pageJson.get("toLoc").getAsString();
			}
		}

		// The key is lowercase specialtitle.
		if(json.has("specialtitle")){
			specialTitle = json.get("specialtitle").getAsString();
		}
	}
}
